/*
 * Wraps the paywall loading layout and exposes its background image and text view as typed fields;
 * the root frame holds both. Callers either inflate the layout with one of the inflate methods or
 * pass an already inflated root to bind. Both routes end in bind, which looks up each child by id
 * before the private constructor stores the references.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewPaywallLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingText;

  private ViewPaywallLoadingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout loading,
      @NonNull ImageView loadingBg, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingBg = loadingBg;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaywallLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaywallLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view.
    // It is added below only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_paywall_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaywallLoadingBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      FrameLayout loading = (FrameLayout) rootView;

      id = R.id.loading_bg;
      ImageView loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new ViewPaywallLoadingBinding((FrameLayout) rootView, loading, loadingBg, loadingText);
    }
    // id still holds the lookup that failed. loading_bg is checked first, so if both children are
    // absent the message names loading_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

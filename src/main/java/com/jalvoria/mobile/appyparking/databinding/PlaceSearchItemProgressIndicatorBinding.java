/*
 * Binds the place_search_item_progress_indicator layout: a LinearLayout root that doubles as
 * mainProgressContainer, plus a background image and a text view found by id. inflate creates the
 * tree and calls bind. bind searches for the two children and throws, naming the missing id, if
 * either is absent.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class PlaceSearchItemProgressIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final LinearLayout mainProgressContainer;

  private PlaceSearchItemProgressIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView loadingBg, @NonNull TextView loadingText,
      @NonNull LinearLayout mainProgressContainer) {
    this.rootView = rootView;
    this.loadingBg = loadingBg;
    this.loadingText = loadingText;
    this.mainProgressContainer = mainProgressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchItemProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchItemProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so a supplied parent only lends layout params. The addView below attaches
    // the view on request and requires a non-null parent then.
    View root = inflater.inflate(R.layout.place_search_item_progress_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemProgressIndicatorBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block to the throw. loading_bg is searched before
    // loading_text, so with both missing the message names loading_bg.
    missingId: {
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

      // This line runs only after both lookups succeed. The container is the root, so
      // mainProgressContainer and getRoot return the same view, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout mainProgressContainer = (LinearLayout) rootView;

      return new PlaceSearchItemProgressIndicatorBinding((LinearLayout) rootView, loadingBg,
          loadingText, mainProgressContainer);
    }
    // The failing id, held in id, is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

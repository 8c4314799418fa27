/*
 * Binds the views of the account_section_item_view layout so callers reach its two images, its
 * text container and its two text views through typed fields instead of repeated lookups. Callers
 * either inflate the layout, which binds the new tree, or pass an already inflated root to bind.
 * bind looks up each required child by ID in a fixed order and builds the instance only when all
 * five exist. Otherwise it throws, naming the first missing ID.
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

/**
 * Binding for R.layout.account_section_item_view with a LinearLayout root.
 */
public final class AccountSectionItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attention;

  @NonNull
  public final LinearLayout defaultTextContainer;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private AccountSectionItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attention, @NonNull LinearLayout defaultTextContainer,
      @NonNull TextView expiredText, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.attention = attention;
    this.defaultTextContainer = defaultTextContainer;
    this.expiredText = expiredText;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSectionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSectionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToParent false, so parent only supplies layout parameters for
    // the root. Attaching is done by the addView below, and with attachToParent true a null parent
    // fails there.
    View root = inflater.inflate(R.layout.account_section_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSectionItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so breaking out leaves id naming the
    // missing view. For example, if attention and defaultTextContainer are found but expiredText
    // is not, id is R.id.expiredText when the block exits.
    missingId: {
      id = R.id.attention;
      ImageView attention = ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.defaultTextContainer;
      LinearLayout defaultTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultTextContainer == null) {
        break missingId;
      }

      id = R.id.expiredText;
      TextView expiredText = ViewBindings.findChildViewById(rootView, id);
      if (expiredText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AccountSectionItemViewBinding((LinearLayout) rootView, attention,
          defaultTextContainer, expiredText, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

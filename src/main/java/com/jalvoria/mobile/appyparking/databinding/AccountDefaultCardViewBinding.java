/*
 * Binds the account_default_card_view layout to typed fields for its two labels, icon and title.
 * Both inflate overloads funnel into bind, which looks up each required child by id in a fixed
 * order and builds the binding only when all four are found; otherwise it throws with the resource
 * name of the first missing id.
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
 * Binding for R.layout.account_default_card_view with a LinearLayout root.
 */
public final class AccountDefaultCardViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barrierCheckDetailsBottomLabel;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView itemTitle;

  private AccountDefaultCardViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView barrierCheckDetailsBottomLabel, @NonNull TextView expiredText,
      @NonNull ImageView icon, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.barrierCheckDetailsBottomLabel = barrierCheckDetailsBottomLabel;
    this.expiredText = expiredText;
    this.icon = icon;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDefaultCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountDefaultCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the view comes back unattached and is
    // added to parent afterwards; that step needs a non-null parent.
    View root = inflater.inflate(R.layout.account_default_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDefaultCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // holding the view that was not found.
    missingId: {
      id = R.id.barrierCheckDetailsBottomLabel;
      TextView barrierCheckDetailsBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (barrierCheckDetailsBottomLabel == null) {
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

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AccountDefaultCardViewBinding((LinearLayout) rootView,
          barrierCheckDetailsBottomLabel, expiredText, icon, itemTitle);
    }
    // getResourceName returns the package:type/entry form, so a missing expiredText yields a
    // message ending in :id/expiredText after the resource package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the account_info_header_view layout, exposing its email and name labels as fields. bind
 * searches the root for userEmailLabel, then userNameLabel, and constructs the binding only when
 * both exist; the inflate overloads inflate the layout and delegate to bind.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.account_info_header_view with a LinearLayout root.
 */
public final class AccountInfoHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView userEmailLabel;

  @NonNull
  public final TextView userNameLabel;

  private AccountInfoHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView userEmailLabel, @NonNull TextView userNameLabel) {
    this.rootView = rootView;
    this.userEmailLabel = userEmailLabel;
    this.userNameLabel = userNameLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountInfoHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from it while
    // returning the inflated view itself rather than parent.
    View root = inflater.inflate(R.layout.account_info_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoHeaderViewBinding bind(@NonNull View rootView) {
    // Shared with the throw after the block: it holds whichever id was being looked up when the
    // search failed, so if both labels are missing only userEmailLabel is reported.
    int id;
    missingId: {
      id = R.id.userEmailLabel;
      TextView userEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (userEmailLabel == null) {
        break missingId;
      }

      id = R.id.userNameLabel;
      TextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new AccountInfoHeaderViewBinding((LinearLayout) rootView, userEmailLabel,
          userNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the paid-feature row of the subscription status: inflate creates
 * R.layout.view_subscription_status_paid_feature and bind finds its description TextView, storing
 * it beside the LinearLayout root. A missing description makes bind throw, so a returned binding
 * always has it.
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
 * Binding for R.layout.view_subscription_status_paid_feature with a LinearLayout root.
 */
public final class ViewSubscriptionStatusPaidFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Called only by bind, once description has been found.
   */
  private ViewSubscriptionStatusPaidFeatureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description) {
    this.rootView = rootView;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubscriptionStatusPaidFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params for the root; it must be non-null if attachToParent is true,
   * because addView is called on it.
   */
  @NonNull
  public static ViewSubscriptionStatusPaidFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root remains the layout's LinearLayout for the cast in
    // bind.
    View root = inflater.inflate(R.layout.view_subscription_status_paid_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root with a view of id description beneath it; otherwise
   * ClassCastException or NullPointerException is thrown.
   */
  @NonNull
  public static ViewSubscriptionStatusPaidFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new ViewSubscriptionStatusPaidFeatureBinding((LinearLayout) rootView, description);
    }
    // id holds R.id.description at this point, so the message names it by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

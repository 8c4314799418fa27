/*
 * Wraps the paywall features comparison layout, whose binding exposes only its root view. No child
 * views are looked up, so bind cannot fail because an ID is missing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class ActivityPaywallFeaturesComparisonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityPaywallFeaturesComparisonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaywallFeaturesComparisonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaywallFeaturesComparisonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_paywall_features_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaywallFeaturesComparisonBinding bind(@NonNull View rootView) {
    // With no child lookups to catch a bad root, null is checked explicitly so the failure names
    // the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivityPaywallFeaturesComparisonBinding((FrameLayout) rootView);
  }
}

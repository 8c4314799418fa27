/*
 * Wraps a layout whose root is itself a FragmentContainerView, and exposes it both through
 * getRoot() and as fragmentContainer. bind does no child lookups. It only rejects null and casts
 * the root, so both references always point to the same view.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class ViewPaywallContentBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same object as rootView, assigned by bind without any ID search.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ViewPaywallContentBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaywallContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for the addView call.
   */
  @NonNull
  public static ViewPaywallContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_paywall_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaywallContentBinding bind(@NonNull View rootView) {
    // Unlike the other bind methods, this one has no ID lookups, so an explicit null check is its
    // only missing-view failure.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FragmentContainerView throws a ClassCastException here.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ViewPaywallContentBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}

/*
 * Gives typed access to the settle balance layout: its app bar, the bar's button, content layout
 * and title, and a fragment container. inflate builds that layout and passes its root to bind.
 * bind looks up the five children in order and returns a binding only when each is present;
 * otherwise it throws with the first missing view's resource name.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySettleBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Here the bar button is an AppCompatImageView and the content layout is a ConstraintLayout,
   * unlike the payment card details binding. Lookups assign to these exact types, so a different
   * class in the layout fails with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView appBarButton;

  @NonNull
  public final ConstraintLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  /**
   * Holds only a reference to the container view; the binding does not add or manage any fragment
   * inside it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivitySettleBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull AppCompatImageView appBarButton,
      @NonNull ConstraintLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettleBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettleBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so that the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_settle_balance, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettleBalanceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Breaking out skips the constructor call and goes to the throw, with id naming the lookup
    // that failed. For example, a missing appBarTitle leaves id at R.id.appBarTitle, and
    // fragmentContainer is never looked up.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      AppCompatImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      ConstraintLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivitySettleBalanceBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, fragmentContainer);
    }
    // Converts the numeric ID into its resource name for the message; only the first absent view
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

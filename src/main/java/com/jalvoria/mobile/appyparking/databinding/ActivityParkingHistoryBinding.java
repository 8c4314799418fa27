/*
 * Holds typed references to the parking history layout: an app bar with its title, button, help
 * text and content row, plus a fragment container. inflate builds
 * R.layout.activity_parking_history and hands the root to bind. bind looks up the six required
 * views in order and either throws naming the first absent one or passes all of them to the
 * private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Only bind creates instances; the private constructor receives views that bind has already
 * checked for null.
 */
public final class ActivityParkingHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Final fields set once; none can be null in a returned binding, because bind breaks out on the
   * first null lookup.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView appBarActionHelp;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityParkingHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView appBarActionHelp,
      @NonNull ImageView appBarButton, @NonNull LinearLayout appBarContentLayout,
      @NonNull TextView appBarTitle, @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarActionHelp = appBarActionHelp;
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
  public static ActivityParkingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParkingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params here; attaching happens below, so
    // the inflated root, not parent, goes to bind.
    View root = inflater.inflate(R.layout.activity_parking_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParkingHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup so the throw below can name it; for example, if
    // appBarTitle is missing, the four earlier checks pass and id holds R.id.appBarTitle when the
    // break fires.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarActionHelp;
      TextView appBarActionHelp = ViewBindings.findChildViewById(rootView, id);
      if (appBarActionHelp == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      // The variable's type fixes the expected class; a view of a different class under this id
      // throws ClassCastException at this assignment instead of reaching the missing-view message.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root tag must be a ConstraintLayout or subclass, or this cast throws
      // ClassCastException.
      return new ActivityParkingHistoryBinding((ConstraintLayout) rootView, appBar, appBarActionHelp,
          appBarButton, appBarContentLayout, appBarTitle, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects typed references to the views of the activity_main_parking_session layout, a
 * ConstraintLayout that holds an app bar, a fragment container and a loading overlay. The inflate
 * overloads inflate the layout and pass its root to bind, which looks up each required child by id
 * in a fixed order. The first absent id stops binding with a NullPointerException naming it;
 * otherwise the private constructor stores all views in final fields.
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

public final class ActivityMainParkingSessionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to ConstraintLayout, so any other top
   * element throws ClassCastException in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView activityFragmentContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final ImageView appBarClose;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarSubTitle;

  @NonNull
  public final TextView appBarTitle;

  /**
   * Looked up through the snake_case id loading_bg, unlike the camelCase ids of the other fields.
   */
  @NonNull
  public final View loadingBg;

  @NonNull
  public final LinearLayout mainProgressContainer;

  /**
   * Parameters are positional, and the two ImageView and two TextView parameters can be swapped in
   * the call without a compile error, so their order must match bind.
   */
  private ActivityMainParkingSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView activityFragmentContainer, @NonNull AppBarLayout appBar,
      @NonNull ImageView appBarButton, @NonNull ImageView appBarClose,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarSubTitle,
      @NonNull TextView appBarTitle, @NonNull View loadingBg,
      @NonNull LinearLayout mainProgressContainer) {
    this.rootView = rootView;
    this.activityFragmentContainer = activityFragmentContainer;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarClose = appBarClose;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarSubTitle = appBarSubTitle;
    this.appBarTitle = appBarTitle;
    this.loadingBg = loadingBg;
    this.mainProgressContainer = mainProgressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainParkingSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout parameters unresolved and the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainParkingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachment is done below,
    // and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main_parking_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainParkingSessionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // Checks run in this order, so with several ids missing only the earliest, such as
    // activityFragmentContainer before appBar, is reported.
    missingId: {
      id = R.id.activityFragmentContainer;
      FragmentContainerView activityFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityFragmentContainer == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarClose;
      ImageView appBarClose = ViewBindings.findChildViewById(rootView, id);
      if (appBarClose == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarSubTitle;
      TextView appBarSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarSubTitle == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.loading_bg;
      View loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.mainProgressContainer;
      LinearLayout mainProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressContainer == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded.
      return new ActivityMainParkingSessionBinding((ConstraintLayout) rootView,
          activityFragmentContainer, appBar, appBarButton, appBarClose, appBarContentLayout,
          appBarSubTitle, appBarTitle, loadingBg, mainProgressContainer);
    }
    // getResourceName turns the failing int id into package:type/entry form, so an absent
    // appBarClose gives a message ending in :id/appBarClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

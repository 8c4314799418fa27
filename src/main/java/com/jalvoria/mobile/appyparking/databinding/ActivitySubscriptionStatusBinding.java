/*
 * Holds typed references to the views of the subscription status screen, so callers use fields
 * instead of repeated lookups. inflate builds the layout and hands its root to bind. bind looks up
 * seventeen ids in a fixed order, wraps the loading view in its own nested binding, and only then
 * builds the instance. The first id that is not found stops the lookups and becomes a
 * NullPointerException naming that resource, so each looked-up view is non-null when the
 * constructor runs.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySubscriptionStatusBinding implements ViewBinding {
  /**
   * Root of the layout, exposed only through getRoot; it is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final LinearLayout features;

  @NonNull
  public final LinearLayout getMoreButton;

  @NonNull
  public final TextView getMoreButtonTitle;

  @NonNull
  public final TextView premiumTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout subscriptionDataContainer;

  @NonNull
  public final TextView subscriptionStatusBottomInfo;

  @NonNull
  public final LinearLayout subscriptionStatusTitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View subscriptionStatusTitleDivider;

  @NonNull
  public final TextView topSubtitle;

  @NonNull
  public final TextView topTitle;

  /**
   * A nested binding rather than a view: the loading overlay's own children are reached through
   * this object, and its root view through its getRoot.
   */
  @NonNull
  public final ViewPaywallLoadingBinding viewLoading;

  @NonNull
  public final Button viewSubscriptionsInGooglePlayButton;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivitySubscriptionStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull LinearLayout features, @NonNull LinearLayout getMoreButton,
      @NonNull TextView getMoreButtonTitle, @NonNull TextView premiumTitle,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout subscriptionDataContainer,
      @NonNull TextView subscriptionStatusBottomInfo,
      @NonNull LinearLayout subscriptionStatusTitle,
      @NonNull View subscriptionStatusTitleDivider, @NonNull TextView topSubtitle,
      @NonNull TextView topTitle, @NonNull ViewPaywallLoadingBinding viewLoading,
      @NonNull Button viewSubscriptionsInGooglePlayButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.features = features;
    this.getMoreButton = getMoreButton;
    this.getMoreButtonTitle = getMoreButtonTitle;
    this.premiumTitle = premiumTitle;
    this.scrollView = scrollView;
    this.subscriptionDataContainer = subscriptionDataContainer;
    this.subscriptionStatusBottomInfo = subscriptionStatusBottomInfo;
    this.subscriptionStatusTitle = subscriptionStatusTitle;
    this.subscriptionStatusTitleDivider = subscriptionStatusTitleDivider;
    this.topSubtitle = topSubtitle;
    this.topTitle = topTitle;
    this.viewLoading = viewLoading;
    this.viewSubscriptionsInGooglePlayButton = viewSubscriptionsInGooglePlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is not attached; the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false, so it only reads the parent's layout
    // parameters; attaching happens on the next lines, and those need a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_subscription_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches the views below rootView for the id and returns null when it is
      // absent, which triggers the break.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      // The result takes the type of the variable it is assigned to; a view of another class under
      // this id fails with ClassCastException here, not with the missing-id message.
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

      id = R.id.features;
      LinearLayout features = ViewBindings.findChildViewById(rootView, id);
      if (features == null) {
        break missingId;
      }

      id = R.id.getMoreButton;
      LinearLayout getMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (getMoreButton == null) {
        break missingId;
      }

      id = R.id.getMoreButtonTitle;
      TextView getMoreButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (getMoreButtonTitle == null) {
        break missingId;
      }

      id = R.id.premiumTitle;
      TextView premiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (premiumTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subscriptionDataContainer;
      ConstraintLayout subscriptionDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDataContainer == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusBottomInfo;
      TextView subscriptionStatusBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusBottomInfo == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusTitle;
      LinearLayout subscriptionStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusTitle == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusTitleDivider;
      View subscriptionStatusTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusTitleDivider == null) {
        break missingId;
      }

      id = R.id.topSubtitle;
      TextView topSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topSubtitle == null) {
        break missingId;
      }

      id = R.id.topTitle;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The found view is wrapped as soon as it is found, before the Google Play button is looked
      // up; what that view must contain is decided by the nested binding's own bind.
      ViewPaywallLoadingBinding binding_viewLoading = ViewPaywallLoadingBinding.bind(viewLoading);

      id = R.id.viewSubscriptionsInGooglePlayButton;
      Button viewSubscriptionsInGooglePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (viewSubscriptionsInGooglePlayButton == null) {
        break missingId;
      }

      // The root cast runs only after all lookups have passed; a root that is not a
      // ConstraintLayout then fails with ClassCastException rather than the missing-id error.
      return new ActivitySubscriptionStatusBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, features, getMoreButton, getMoreButtonTitle,
          premiumTitle, scrollView, subscriptionDataContainer, subscriptionStatusBottomInfo,
          subscriptionStatusTitle, subscriptionStatusTitleDivider, topSubtitle, topTitle,
          binding_viewLoading, viewSubscriptionsInGooglePlayButton);
    }
    // Reached only through a break, with id still holding the last id tried. Example: if
    // appBarTitle and features are both absent, the checks stop at appBarTitle, so only that one
    // is named, in the form package:id/appBarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

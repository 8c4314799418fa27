/*
 * Holds typed references to the views of the navigation layout, so the screen's code reaches its
 * map, maneuver view, trip progress view, buttons and text views without looking up ids itself.
 * The inflate overloads build the tree from R.layout.activity_navigate and pass its root to bind.
 * bind looks up every required child by id and either throws naming the first one absent or hands
 * all of them to the private constructor. A binding keeps no state beyond these final references
 * and does not alter the views it holds.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.navigation.custom.CustomTripProgressView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView;

/**
 * Instances come only from bind, since the constructor is private; both inflate overloads end in
 * bind too.
 */
public final class ActivityNavigateBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot typed as ConstraintLayout rather than
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once by the constructor; bind passes each view in only
   * after a null check, so a binding it returns never holds a null view.
   */
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MaterialButton buttonStartNavigation;

  @NonNull
  public final ConstraintLayout layoutArrive;

  @NonNull
  public final ConstraintLayout layoutDrive;

  @NonNull
  public final MapboxManeuverView maneuverView;

  @NonNull
  public final LinearLayout mapControls;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView navigationButton;

  @NonNull
  public final ImageButton overviewBtn;

  @NonNull
  public final ImageButton recenterBtn;

  @NonNull
  public final ShimmerFrameLayout shimmerTimeDistanceArrive;

  @NonNull
  public final ImageButton soundButton;

  @NonNull
  public final TextView textArrivalTime;

  @NonNull
  public final TextView textArrive;

  @NonNull
  public final TextView textDestinationLocation;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView textDistanceRemaining;

  @NonNull
  public final TextView textDrive;

  @NonNull
  public final TextView textStartLocation;

  @NonNull
  public final TextView textTimeRemaining;

  @NonNull
  public final TextView textTripOverview;

  @NonNull
  public final LinearLayout tripOverview;

  @NonNull
  public final CustomTripProgressView tripProgressView;

  /**
   * Stores the views unchanged, in the order bind found them, and checks nothing itself; bind, its
   * only caller, has already done the null checks.
   */
  private ActivityNavigateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull MaterialButton buttonStartNavigation,
      @NonNull ConstraintLayout layoutArrive, @NonNull ConstraintLayout layoutDrive,
      @NonNull MapboxManeuverView maneuverView, @NonNull LinearLayout mapControls,
      @NonNull MapView mapView, @NonNull ImageView navigationButton,
      @NonNull ImageButton overviewBtn, @NonNull ImageButton recenterBtn,
      @NonNull ShimmerFrameLayout shimmerTimeDistanceArrive, @NonNull ImageButton soundButton,
      @NonNull TextView textArrivalTime, @NonNull TextView textArrive,
      @NonNull TextView textDestinationLocation, @NonNull TextView textDistance,
      @NonNull TextView textDistanceRemaining, @NonNull TextView textDrive,
      @NonNull TextView textStartLocation, @NonNull TextView textTimeRemaining,
      @NonNull TextView textTripOverview, @NonNull LinearLayout tripOverview,
      @NonNull CustomTripProgressView tripProgressView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonStartNavigation = buttonStartNavigation;
    this.layoutArrive = layoutArrive;
    this.layoutDrive = layoutDrive;
    this.maneuverView = maneuverView;
    this.mapControls = mapControls;
    this.mapView = mapView;
    this.navigationButton = navigationButton;
    this.overviewBtn = overviewBtn;
    this.recenterBtn = recenterBtn;
    this.shimmerTimeDistanceArrive = shimmerTimeDistanceArrive;
    this.soundButton = soundButton;
    this.textArrivalTime = textArrivalTime;
    this.textArrive = textArrive;
    this.textDestinationLocation = textDestinationLocation;
    this.textDistance = textDistance;
    this.textDistanceRemaining = textDistanceRemaining;
    this.textDrive = textDrive;
    this.textStartLocation = textStartLocation;
    this.textTimeRemaining = textTimeRemaining;
    this.textTripOverview = textTripOverview;
    this.tripOverview = tripOverview;
    this.tripProgressView = tripProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; with a null parent the root tag's layout_ attributes
   * produce no layout params, so the root carries none from the layout until it is added
   * somewhere.
   */
  @NonNull
  public static ActivityNavigateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: parent still supplies layout
    // params for the root tag, and inflate then returns the layout's own root instead of parent,
    // which is what bind needs; the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_navigate, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks any required id makes bind throw, so removing or renaming one of these
    // views in the XML fails here at inflation time.
    return bind(root);
  }

  @NonNull
  public static ActivityNavigateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so when a check breaks out it still names the view just
    // searched for; falling through all 23 checks reaches the return.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the views below rootView and takes its return type from this
      // variable, so a view with the right id but another class fails with ClassCastException here
      // rather than with the missing-view message.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Checks run in a fixed order and the first gap ends them, so with several ids missing only
      // one is reported; for example, if both button_start_navigation and mapView are absent, the
      // message names button_start_navigation.
      id = R.id.button_start_navigation;
      MaterialButton buttonStartNavigation = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartNavigation == null) {
        break missingId;
      }

      id = R.id.layout_arrive;
      ConstraintLayout layoutArrive = ViewBindings.findChildViewById(rootView, id);
      if (layoutArrive == null) {
        break missingId;
      }

      id = R.id.layout_drive;
      ConstraintLayout layoutDrive = ViewBindings.findChildViewById(rootView, id);
      if (layoutDrive == null) {
        break missingId;
      }

      id = R.id.maneuverView;
      MapboxManeuverView maneuverView = ViewBindings.findChildViewById(rootView, id);
      if (maneuverView == null) {
        break missingId;
      }

      id = R.id.map_controls;
      LinearLayout mapControls = ViewBindings.findChildViewById(rootView, id);
      if (mapControls == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.overview_btn;
      ImageButton overviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (overviewBtn == null) {
        break missingId;
      }

      id = R.id.recenter_btn;
      ImageButton recenterBtn = ViewBindings.findChildViewById(rootView, id);
      if (recenterBtn == null) {
        break missingId;
      }

      id = R.id.shimmer_time_distance_arrive;
      ShimmerFrameLayout shimmerTimeDistanceArrive = ViewBindings.findChildViewById(rootView, id);
      if (shimmerTimeDistanceArrive == null) {
        break missingId;
      }

      id = R.id.sound_button;
      ImageButton soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = R.id.text_arrival_time;
      TextView textArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (textArrivalTime == null) {
        break missingId;
      }

      id = R.id.text_arrive;
      TextView textArrive = ViewBindings.findChildViewById(rootView, id);
      if (textArrive == null) {
        break missingId;
      }

      id = R.id.text_destination_location;
      TextView textDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (textDestinationLocation == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      id = R.id.text_distance_remaining;
      TextView textDistanceRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textDistanceRemaining == null) {
        break missingId;
      }

      id = R.id.text_drive;
      TextView textDrive = ViewBindings.findChildViewById(rootView, id);
      if (textDrive == null) {
        break missingId;
      }

      id = R.id.text_start_location;
      TextView textStartLocation = ViewBindings.findChildViewById(rootView, id);
      if (textStartLocation == null) {
        break missingId;
      }

      id = R.id.text_time_remaining;
      TextView textTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textTimeRemaining == null) {
        break missingId;
      }

      id = R.id.text_trip_overview;
      TextView textTripOverview = ViewBindings.findChildViewById(rootView, id);
      if (textTripOverview == null) {
        break missingId;
      }

      id = R.id.trip_overview;
      LinearLayout tripOverview = ViewBindings.findChildViewById(rootView, id);
      if (tripOverview == null) {
        break missingId;
      }

      id = R.id.tripProgressView;
      CustomTripProgressView tripProgressView = ViewBindings.findChildViewById(rootView, id);
      if (tripProgressView == null) {
        break missingId;
      }

      // The cast needs the layout's root tag to be a ConstraintLayout or subclass; any other root
      // type throws ClassCastException even after every child was found.
      return new ActivityNavigateBinding((ConstraintLayout) rootView, appbar, buttonStartNavigation,
          layoutArrive, layoutDrive, maneuverView, mapControls, mapView, navigationButton,
          overviewBtn, recenterBtn, shimmerTimeDistanceArrive, soundButton, textArrivalTime,
          textArrive, textDestinationLocation, textDistance, textDistanceRemaining, textDrive,
          textStartLocation, textTimeRemaining, textTripOverview, tripOverview, tripProgressView);
    }
    // Reached only by a break; getResourceName turns the numeric id back into its
    // package:type/entry name, so the message reads like ...:id/mapView rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so it reaches the caller of bind or of either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

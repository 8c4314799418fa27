/*
 * Binds the activity_main layout, whose root is a DrawerLayout around the map screen, into one
 * object of typed view references. The inflate overloads inflate that layout and hand its root to
 * bind. bind looks up each required child by id in a fixed order and stops at the first one
 * absent, throwing a NullPointerException that names it. Otherwise it wraps the three included
 * sections in their own binding classes and calls the private constructor. The result holds
 * nothing but these final references, taken from the one inflated hierarchy.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.main.view.CustomCompassView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.maps.MapView;

/**
 * Instances come only from bind, so each public field is a view that was present in the inflated
 * hierarchy when binding ran; the fields are final and never reassigned.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Same object as the drawerLayout field: both come from the single root view given to bind,
   * which is cast to DrawerLayout for each.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout appBarContainer;

  /**
   * Holds only the fragment container view; no fragment is added or looked up by this class.
   */
  @NonNull
  public final FragmentContainerView baysListContainer;

  @NonNull
  public final TextView buildVersionLabel;

  @NonNull
  public final ImageView button3d2d;

  @NonNull
  public final ImageView clearSearchIcon;

  @NonNull
  public final CustomCompassView compassButton;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ImageView currentLocationButton;

  @NonNull
  public final TextView currentTimeWindow;

  @NonNull
  public final LinearLayout currentTimeWindowHeader;

  @NonNull
  public final TextView currentTimeWindowSubHeader;

  @NonNull
  public final LinearLayout dateTimeFiltersContainer;

  @NonNull
  public final TextView debugZoomLevel;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView durationValue;

  /**
   * followMeContainer, locationContainer and viewBottomSheet hold binding objects for
   * sub-sections, built in bind from the views found under those ids; the views inside each
   * section are reached through these objects.
   */
  @NonNull
  public final ViewFollowMeFooterBinding followMeContainer;

  @NonNull
  public final TextView fromDateValue;

  @NonNull
  public final TextView fromTimeValue;

  /**
   * Looked up through the id loading_bg, the one snake_case id in this layout's lookups, so a
   * search of the layout XML for loadingBg will not find it.
   */
  @NonNull
  public final View loadingBg;

  @NonNull
  public final LinearLayout loadingLayer;

  @NonNull
  public final LinearLayout locationButtonsLayout;

  @NonNull
  public final ViewLocationHeaderBinding locationContainer;

  @NonNull
  public final LinearLayout mainProgressContainer;

  @NonNull
  public final TabLayout mainTabLayout;

  @NonNull
  public final ImageView mapFiltersButton;

  /**
   * Map widget taken as found; bind only looks it up and sets nothing on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout mapViewContainer;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ImageView navigationButton;

  /**
   * Typed as plain View, so any element class is accepted under this id, unlike the fields with
   * narrower types.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchQuery;

  @NonNull
  public final RelativeLayout searchQueryContainer;

  @NonNull
  public final TextView selectedEnvironmentIndex;

  @NonNull
  public final AppCompatButton startSmartParkingModeButton;

  @NonNull
  public final LinearLayout streetsViewButton;

  @NonNull
  public final ConstraintLayout topFloatingButtonLayout;

  @NonNull
  public final ViewBottomSheetBinding viewBottomSheet;

  /**
   * Parameters are positional and many share a type such as TextView or ImageView, so a swapped
   * pair in the call from bind still compiles but puts the wrong view in a field.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout appBarContainer, @NonNull FragmentContainerView baysListContainer,
      @NonNull TextView buildVersionLabel, @NonNull ImageView button3d2d,
      @NonNull ImageView clearSearchIcon, @NonNull CustomCompassView compassButton,
      @NonNull FrameLayout content, @NonNull CoordinatorLayout coordinator,
      @NonNull ImageView currentLocationButton, @NonNull TextView currentTimeWindow,
      @NonNull LinearLayout currentTimeWindowHeader, @NonNull TextView currentTimeWindowSubHeader,
      @NonNull LinearLayout dateTimeFiltersContainer,
      @NonNull TextView debugZoomLevel, @NonNull DrawerLayout drawerLayout,
      @NonNull TextView durationValue, @NonNull ViewFollowMeFooterBinding followMeContainer,
      @NonNull TextView fromDateValue, @NonNull TextView fromTimeValue, @NonNull View loadingBg,
      @NonNull LinearLayout loadingLayer, @NonNull LinearLayout locationButtonsLayout,
      @NonNull ViewLocationHeaderBinding locationContainer,
      @NonNull LinearLayout mainProgressContainer, @NonNull TabLayout mainTabLayout,
      @NonNull ImageView mapFiltersButton, @NonNull MapView mapView,
      @NonNull FrameLayout mapViewContainer, @NonNull NavigationView navView,
      @NonNull ImageView navigationButton, @NonNull View overlay, @NonNull ImageView searchIcon,
      @NonNull TextView searchQuery, @NonNull RelativeLayout searchQueryContainer,
      @NonNull TextView selectedEnvironmentIndex,
      @NonNull AppCompatButton startSmartParkingModeButton,
      @NonNull LinearLayout streetsViewButton,
      @NonNull ConstraintLayout topFloatingButtonLayout,
      @NonNull ViewBottomSheetBinding viewBottomSheet) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContainer = appBarContainer;
    this.baysListContainer = baysListContainer;
    this.buildVersionLabel = buildVersionLabel;
    this.button3d2d = button3d2d;
    this.clearSearchIcon = clearSearchIcon;
    this.compassButton = compassButton;
    this.content = content;
    this.coordinator = coordinator;
    this.currentLocationButton = currentLocationButton;
    this.currentTimeWindow = currentTimeWindow;
    this.currentTimeWindowHeader = currentTimeWindowHeader;
    this.currentTimeWindowSubHeader = currentTimeWindowSubHeader;
    this.dateTimeFiltersContainer = dateTimeFiltersContainer;
    this.debugZoomLevel = debugZoomLevel;
    this.drawerLayout = drawerLayout;
    this.durationValue = durationValue;
    this.followMeContainer = followMeContainer;
    this.fromDateValue = fromDateValue;
    this.fromTimeValue = fromTimeValue;
    this.loadingBg = loadingBg;
    this.loadingLayer = loadingLayer;
    this.locationButtonsLayout = locationButtonsLayout;
    this.locationContainer = locationContainer;
    this.mainProgressContainer = mainProgressContainer;
    this.mainTabLayout = mainTabLayout;
    this.mapFiltersButton = mapFiltersButton;
    this.mapView = mapView;
    this.mapViewContainer = mapViewContainer;
    this.navView = navView;
    this.navigationButton = navigationButton;
    this.overlay = overlay;
    this.searchIcon = searchIcon;
    this.searchQuery = searchQuery;
    this.searchQueryContainer = searchQueryContainer;
    this.selectedEnvironmentIndex = selectedEnvironmentIndex;
    this.startSmartParkingModeButton = startSmartParkingModeButton;
    this.streetsViewButton = streetsViewButton;
    this.topFloatingButtonLayout = topFloatingButtonLayout;
    this.viewBottomSheet = viewBottomSheet;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the same DrawerLayout instance as the public drawerLayout field.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout parameters have nothing to be resolved against, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater only uses the parent for layout params;
    // attaching is done below so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null because it receives the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind performs the id checks, so a layout lacking a required child fails right after
    // inflation.
    return bind(root);
  }

  /**
   * Each lookup result is cast to its local variable's type on assignment, so an element of the
   * wrong class under an id, such as a plain View under compassButton's id, fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // Lookup order decides which id is reported when several are missing: if both appBar and
    // navView are absent, only appBar, checked first, appears in the message.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarContainer;
      LinearLayout appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.baysListContainer;
      FragmentContainerView baysListContainer = ViewBindings.findChildViewById(rootView, id);
      if (baysListContainer == null) {
        break missingId;
      }

      id = R.id.buildVersionLabel;
      TextView buildVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (buildVersionLabel == null) {
        break missingId;
      }

      id = R.id.button3d2d;
      ImageView button3d2d = ViewBindings.findChildViewById(rootView, id);
      if (button3d2d == null) {
        break missingId;
      }

      id = R.id.clearSearchIcon;
      ImageView clearSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchIcon == null) {
        break missingId;
      }

      id = R.id.compassButton;
      CustomCompassView compassButton = ViewBindings.findChildViewById(rootView, id);
      if (compassButton == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.currentLocationButton;
      ImageView currentLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationButton == null) {
        break missingId;
      }

      id = R.id.currentTimeWindow;
      TextView currentTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeWindow == null) {
        break missingId;
      }

      id = R.id.currentTimeWindowHeader;
      LinearLayout currentTimeWindowHeader = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeWindowHeader == null) {
        break missingId;
      }

      id = R.id.currentTimeWindowSubHeader;
      TextView currentTimeWindowSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeWindowSubHeader == null) {
        break missingId;
      }

      id = R.id.dateTimeFiltersContainer;
      LinearLayout dateTimeFiltersContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeFiltersContainer == null) {
        break missingId;
      }

      id = R.id.debugZoomLevel;
      TextView debugZoomLevel = ViewBindings.findChildViewById(rootView, id);
      if (debugZoomLevel == null) {
        break missingId;
      }

      // No lookup and no null check here: the drawer is the root view itself, so it is taken by
      // cast, and a root that is not a DrawerLayout throws ClassCastException at this step before
      // any later id is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.durationValue;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.followMeContainer;
      View followMeContainer = ViewBindings.findChildViewById(rootView, id);
      if (followMeContainer == null) {
        break missingId;
      }
      // The sub-binding is built as soon as its view is found, before the ids after it are
      // checked; if a later id is missing, this object is discarded when the exception is thrown.
      ViewFollowMeFooterBinding binding_followMeContainer = ViewFollowMeFooterBinding.bind(followMeContainer);

      id = R.id.fromDateValue;
      TextView fromDateValue = ViewBindings.findChildViewById(rootView, id);
      if (fromDateValue == null) {
        break missingId;
      }

      id = R.id.fromTimeValue;
      TextView fromTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (fromTimeValue == null) {
        break missingId;
      }

      // The resource id is loading_bg while the field and constructor parameter are named
      // loadingBg.
      id = R.id.loading_bg;
      View loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loadingLayer;
      LinearLayout loadingLayer = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayer == null) {
        break missingId;
      }

      id = R.id.locationButtonsLayout;
      LinearLayout locationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationButtonsLayout == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      View locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }
      // Same pattern as followMeContainer: the plain View is found first, then handed to
      // ViewLocationHeaderBinding.bind.
      ViewLocationHeaderBinding binding_locationContainer = ViewLocationHeaderBinding.bind(locationContainer);

      id = R.id.mainProgressContainer;
      LinearLayout mainProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressContainer == null) {
        break missingId;
      }

      id = R.id.mainTabLayout;
      TabLayout mainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayout == null) {
        break missingId;
      }

      id = R.id.mapFiltersButton;
      ImageView mapFiltersButton = ViewBindings.findChildViewById(rootView, id);
      if (mapFiltersButton == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapViewContainer;
      FrameLayout mapViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapViewContainer == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchQuery;
      TextView searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.searchQueryContainer;
      RelativeLayout searchQueryContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchQueryContainer == null) {
        break missingId;
      }

      id = R.id.selectedEnvironmentIndex;
      TextView selectedEnvironmentIndex = ViewBindings.findChildViewById(rootView, id);
      if (selectedEnvironmentIndex == null) {
        break missingId;
      }

      id = R.id.startSmartParkingModeButton;
      AppCompatButton startSmartParkingModeButton = ViewBindings.findChildViewById(rootView, id);
      if (startSmartParkingModeButton == null) {
        break missingId;
      }

      id = R.id.streetsViewButton;
      LinearLayout streetsViewButton = ViewBindings.findChildViewById(rootView, id);
      if (streetsViewButton == null) {
        break missingId;
      }

      id = R.id.topFloatingButtonLayout;
      ConstraintLayout topFloatingButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (topFloatingButtonLayout == null) {
        break missingId;
      }

      id = R.id.viewBottomSheet;
      View viewBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomSheet == null) {
        break missingId;
      }
      // This is the last lookup; only once it succeeds has every required view been found.
      ViewBottomSheetBinding binding_viewBottomSheet = ViewBottomSheetBinding.bind(viewBottomSheet);

      // Argument order must follow the constructor's parameter list exactly; the root is cast a
      // second time here for the private rootView field, giving the same object as drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, appBar, appBarContainer,
          baysListContainer, buildVersionLabel, button3d2d, clearSearchIcon, compassButton, content,
          coordinator, currentLocationButton, currentTimeWindow, currentTimeWindowHeader,
          currentTimeWindowSubHeader, dateTimeFiltersContainer, debugZoomLevel, drawerLayout,
          durationValue, binding_followMeContainer, fromDateValue, fromTimeValue, loadingBg,
          loadingLayer, locationButtonsLayout, binding_locationContainer, mainProgressContainer,
          mainTabLayout, mapFiltersButton, mapView, mapViewContainer, navView, navigationButton,
          overlay, searchIcon, searchQuery, searchQueryContainer, selectedEnvironmentIndex,
          startSmartParkingModeButton, streetsViewButton, topFloatingButtonLayout,
          binding_viewBottomSheet);
    }
    // Reached only by break, since the labelled block otherwise ends in return; getResourceName
    // expands the int id to package:type/entry form, so an absent mapView gives a message ending
    // in :id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns an inflated parking_info_preview layout into one object whose final fields hold typed
 * references to its named views, so callers reach views without repeated lookups. Control runs
 * from inflate to bind to the private constructor. inflate builds the view tree and may attach it
 * to a parent. bind looks up every required child by id and wraps each included sub-layout in its
 * own binding type, and the constructor only stores the results. If a required view is absent,
 * bind stops at the first one in its fixed lookup order and throws a NullPointerException naming
 * that id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.main.view.LockableMotionLayout;
import com.jalvoria.mobile.appyparking.ui.main.view.LockableNestedScrollView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds one reference per view id that bind requires. Every field is final and is filled with a
 * looked-up view, because bind stops before the constructor whenever a lookup returns null.
 */
public final class ParkingInfoPreviewBinding implements ViewBinding {
  /**
   * The layout's root as a ConstraintLayout. It is the object that was handed to bind, cast, and
   * it is what getRoot returns for adding to a window or parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout availabilityChartLayout;

  /**
   * Wraps an included divider sub-layout rather than a single view. The same binding type is used
   * for three other dividers here, and each is the result of its own bind call on the view under
   * its own id.
   */
  @NonNull
  public final ParkingInfoPreviewDividerBinding availabilityChartLayoutDivider;

  @NonNull
  public final LinearLayout availabilityLayoutExpanded;

  @NonNull
  public final AppCompatImageView availabilityMarkerExpanded;

  @NonNull
  public final TextView availabilityTextExpanded;

  /**
   * ShimmerFrameLayout comes from the Facebook shimmer library, which can draw an animated shimmer
   * over its children. Starting or stopping that effect is left to callers, since nothing here
   * touches it.
   */
  @NonNull
  public final ShimmerFrameLayout bayTypeShimmer;

  @NonNull
  public final TextView bayTypeText;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final TextView buyButtonTitle;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dataProblemBody;

  @NonNull
  public final ImageView dataProblemImage;

  @NonNull
  public final TextView dataProblemTitle;

  @NonNull
  public final TextView displayPriceLabelPrimary;

  @NonNull
  public final ImageView dragHandle;

  /**
   * A nested binding over the view found under the followHighwayCode id. Its own fields give
   * access to that sub-layout's children.
   */
  @NonNull
  public final ViewFollowHighwayCodeBinding followHighwayCode;

  @NonNull
  public final ParkingInfoPreviewDividerBinding followHighwayCodeLayoutDivider;

  @NonNull
  public final LinearLayout freemiumRestrictedButtonsPanel;

  @NonNull
  public final LinearLayout freemiumRestrictedBuyButton;

  @NonNull
  public final TextView locationCode;

  @NonNull
  public final LinearLayout locationCodeLayout;

  @NonNull
  public final TextView maxStay;

  @NonNull
  public final LinearLayout maxStayLayout;

  @NonNull
  public final AppCompatImageView maxStayWarning;

  @NonNull
  public final ConstraintLayout middlePanel;

  @NonNull
  public final LinearLayout needToPayLayout;

  /**
   * Typed as the app's LockableNestedScrollView, so the view under this id must be that class or a
   * subclass. A view of another class under the id would make bind throw ClassCastException at the
   * assignment.
   */
  @NonNull
  public final LockableNestedScrollView nestedScroll;

  @NonNull
  public final TextView noReturn;

  @NonNull
  public final LinearLayout noReturnLayout;

  @NonNull
  public final ParkingInfoPreviewDividerBinding operatingHoursLayoutDivider;

  /**
   * Unlike the divider fields, this one is wrapped by LayoutOperatingHoursBinding. The view under
   * operatingHoursLayoutScroll must therefore be the root of a layout that binding type can bind.
   */
  @NonNull
  public final LayoutOperatingHoursBinding operatingHoursLayoutScroll;

  @NonNull
  public final ImageView parkingTypeIcon;

  @NonNull
  public final FrameLayout payButton;

  @NonNull
  public final ImageView payButtonIcon;

  @NonNull
  public final TextView payButtonText;

  @NonNull
  public final TextView paymentProviderValue;

  @NonNull
  public final TextView priceLabelPrimary;

  @NonNull
  public final TextView priceLabelSecondary;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final LinearLayout pricePayGroup;

  @NonNull
  public final FrameLayout showDirections;

  @NonNull
  public final ImageView showDirectionsIcon;

  @NonNull
  public final TextView showDirectionsText;

  @NonNull
  public final ViewSubscriptionNoteBinding subscriptionLayout;

  @NonNull
  public final LinearLayout subtitleLayout;

  @NonNull
  public final ShimmerFrameLayout subtitleShimmer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout suggestEditButton;

  @NonNull
  public final ParkingInfoPreviewDividerBinding topDivider;

  /**
   * A ConstraintLayout Barrier is a helper that places itself at the edge of the views it
   * references and draws nothing. It still needs an id lookup like any visible view and is exposed
   * the same way.
   */
  @NonNull
  public final Barrier topDividerBarrier;

  /**
   * Typed as the app's LockableMotionLayout. As with nestedScroll, the view under this id must be
   * of that class for the assignment in bind to succeed.
   */
  @NonNull
  public final LockableMotionLayout topPanel;

  /**
   * A nested binding for the view found under walkingDistancePanel, wrapped with
   * ParkingInfoPreviewWalkingTimeBinding rather than kept as a raw View.
   */
  @NonNull
  public final ParkingInfoPreviewWalkingTimeBinding walkingDistancePanel;

  /**
   * Private, so the only way to build an instance is through bind, which has already checked every
   * argument. Many parameters share a type. Two swapped TextView arguments in the call inside bind
   * would still compile but would wire fields to the wrong views, so the order here and in that
   * call must stay in step.
   */
  private ParkingInfoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout availabilityChartLayout,
      @NonNull ParkingInfoPreviewDividerBinding availabilityChartLayoutDivider,
      @NonNull LinearLayout availabilityLayoutExpanded,
      @NonNull AppCompatImageView availabilityMarkerExpanded,
      @NonNull TextView availabilityTextExpanded, @NonNull ShimmerFrameLayout bayTypeShimmer,
      @NonNull TextView bayTypeText, @NonNull FrameLayout bottomShadowView,
      @NonNull LinearLayout buttonsPanel, @NonNull TextView buyButtonTitle,
      @NonNull ImageView closeButton, @NonNull TextView dataProblemBody,
      @NonNull ImageView dataProblemImage, @NonNull TextView dataProblemTitle,
      @NonNull TextView displayPriceLabelPrimary, @NonNull ImageView dragHandle,
      @NonNull ViewFollowHighwayCodeBinding followHighwayCode,
      @NonNull ParkingInfoPreviewDividerBinding followHighwayCodeLayoutDivider,
      @NonNull LinearLayout freemiumRestrictedButtonsPanel,
      @NonNull LinearLayout freemiumRestrictedBuyButton, @NonNull TextView locationCode,
      @NonNull LinearLayout locationCodeLayout, @NonNull TextView maxStay,
      @NonNull LinearLayout maxStayLayout, @NonNull AppCompatImageView maxStayWarning,
      @NonNull ConstraintLayout middlePanel, @NonNull LinearLayout needToPayLayout,
      @NonNull LockableNestedScrollView nestedScroll, @NonNull TextView noReturn,
      @NonNull LinearLayout noReturnLayout,
      @NonNull ParkingInfoPreviewDividerBinding operatingHoursLayoutDivider,
      @NonNull LayoutOperatingHoursBinding operatingHoursLayoutScroll,
      @NonNull ImageView parkingTypeIcon, @NonNull FrameLayout payButton,
      @NonNull ImageView payButtonIcon, @NonNull TextView payButtonText,
      @NonNull TextView paymentProviderValue, @NonNull TextView priceLabelPrimary,
      @NonNull TextView priceLabelSecondary, @NonNull LinearLayout priceLayout,
      @NonNull LinearLayout pricePayGroup, @NonNull FrameLayout showDirections,
      @NonNull ImageView showDirectionsIcon, @NonNull TextView showDirectionsText,
      @NonNull ViewSubscriptionNoteBinding subscriptionLayout,
      @NonNull LinearLayout subtitleLayout, @NonNull ShimmerFrameLayout subtitleShimmer,
      @NonNull TextView subtitleText, @NonNull LinearLayout suggestEditButton,
      @NonNull ParkingInfoPreviewDividerBinding topDivider,
      @NonNull Barrier topDividerBarrier, @NonNull LockableMotionLayout topPanel,
      @NonNull ParkingInfoPreviewWalkingTimeBinding walkingDistancePanel) {
    // Plain assignments with no checks. Each field gets a real view only because bind has already
    // stopped at any missing one.
    this.rootView = rootView;
    this.availabilityChartLayout = availabilityChartLayout;
    this.availabilityChartLayoutDivider = availabilityChartLayoutDivider;
    this.availabilityLayoutExpanded = availabilityLayoutExpanded;
    this.availabilityMarkerExpanded = availabilityMarkerExpanded;
    this.availabilityTextExpanded = availabilityTextExpanded;
    this.bayTypeShimmer = bayTypeShimmer;
    this.bayTypeText = bayTypeText;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.buyButtonTitle = buyButtonTitle;
    this.closeButton = closeButton;
    this.dataProblemBody = dataProblemBody;
    this.dataProblemImage = dataProblemImage;
    this.dataProblemTitle = dataProblemTitle;
    this.displayPriceLabelPrimary = displayPriceLabelPrimary;
    this.dragHandle = dragHandle;
    this.followHighwayCode = followHighwayCode;
    this.followHighwayCodeLayoutDivider = followHighwayCodeLayoutDivider;
    this.freemiumRestrictedButtonsPanel = freemiumRestrictedButtonsPanel;
    this.freemiumRestrictedBuyButton = freemiumRestrictedBuyButton;
    this.locationCode = locationCode;
    this.locationCodeLayout = locationCodeLayout;
    this.maxStay = maxStay;
    this.maxStayLayout = maxStayLayout;
    this.maxStayWarning = maxStayWarning;
    this.middlePanel = middlePanel;
    this.needToPayLayout = needToPayLayout;
    this.nestedScroll = nestedScroll;
    this.noReturn = noReturn;
    this.noReturnLayout = noReturnLayout;
    this.operatingHoursLayoutDivider = operatingHoursLayoutDivider;
    this.operatingHoursLayoutScroll = operatingHoursLayoutScroll;
    this.parkingTypeIcon = parkingTypeIcon;
    this.payButton = payButton;
    this.payButtonIcon = payButtonIcon;
    this.payButtonText = payButtonText;
    this.paymentProviderValue = paymentProviderValue;
    this.priceLabelPrimary = priceLabelPrimary;
    this.priceLabelSecondary = priceLabelSecondary;
    this.priceLayout = priceLayout;
    this.pricePayGroup = pricePayGroup;
    this.showDirections = showDirections;
    this.showDirectionsIcon = showDirectionsIcon;
    this.showDirectionsText = showDirectionsText;
    this.subscriptionLayout = subscriptionLayout;
    this.subtitleLayout = subtitleLayout;
    this.subtitleShimmer = subtitleShimmer;
    this.subtitleText = subtitleText;
    this.suggestEditButton = suggestEditButton;
    this.topDivider = topDivider;
    this.topDividerBarrier = topDividerBarrier;
    this.topPanel = topPanel;
    this.walkingDistancePanel = walkingDistancePanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root rather than looking anything up, so repeated calls give the same
    // object.
    return rootView;
  }

  @NonNull
  public static ParkingInfoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and asks for no attach, so the returned root has no parent. With a null
    // parent, LayoutInflater also does not build layout params from the root's XML attributes, so
    // the container the caller adds it to supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkingInfoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted. With true, LayoutInflater
    // would return the parent instead of the layout root, and bind must receive the layout root.
    // The parent is still passed so the root gets layout params that fit it.
    View root = inflater.inflate(R.layout.parking_info_preview, parent, false);
    // Attaching is done by hand after inflation. Setting attachToParent to true with a null parent
    // fails with a NullPointerException at addView, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach. If bind throws, the root has already been added to the parent
    // by that point.
    return bind(root);
  }

  @NonNull
  public static ParkingInfoPreviewBinding bind(@NonNull View rootView) {
    // Any required view that is not found breaks out with its id for the error below.
    int id;
    // Everything below runs inside one labeled block with a single exit to the failure path. The
    // return at the end of the block is reached only when no break fired, and the code after the
    // block runs only on failure.
    missingId: {
      id = R.id.availabilityChartLayout;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches. Its generic result is cast to the declared type on assignment. A
      // view with the right id but the wrong class therefore throws ClassCastException instead of
      // taking the missing path.
      LinearLayout availabilityChartLayout = ViewBindings.findChildViewById(rootView, id);
      if (availabilityChartLayout == null) {
        break missingId;
      }

      id = R.id.availabilityChartLayoutDivider;
      // Included sub-layouts are looked up as a plain View and then passed to their own binding
      // type's bind, which maps that sub-layout's children. The nested bind runs only after the
      // null check has passed.
      View availabilityChartLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (availabilityChartLayoutDivider == null) {
        break missingId;
      }
      ParkingInfoPreviewDividerBinding binding_availabilityChartLayoutDivider = ParkingInfoPreviewDividerBinding.bind(availabilityChartLayoutDivider);

      id = R.id.availabilityLayoutExpanded;
      LinearLayout availabilityLayoutExpanded = ViewBindings.findChildViewById(rootView, id);
      if (availabilityLayoutExpanded == null) {
        break missingId;
      }

      id = R.id.availabilityMarkerExpanded;
      AppCompatImageView availabilityMarkerExpanded = ViewBindings.findChildViewById(rootView, id);
      if (availabilityMarkerExpanded == null) {
        break missingId;
      }

      id = R.id.availabilityTextExpanded;
      TextView availabilityTextExpanded = ViewBindings.findChildViewById(rootView, id);
      if (availabilityTextExpanded == null) {
        break missingId;
      }

      id = R.id.bayTypeShimmer;
      ShimmerFrameLayout bayTypeShimmer = ViewBindings.findChildViewById(rootView, id);
      if (bayTypeShimmer == null) {
        break missingId;
      }

      id = R.id.bayTypeText;
      TextView bayTypeText = ViewBindings.findChildViewById(rootView, id);
      if (bayTypeText == null) {
        break missingId;
      }

      // Checks run in a fixed order and stop at the first gap. If both bottomShadowView and
      // closeButton were absent, only bottomShadowView would be reported, and closeButton would
      // surface on the next run once that was fixed.
      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      LinearLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.buyButtonTitle;
      TextView buyButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyButtonTitle == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dataProblemBody;
      TextView dataProblemBody = ViewBindings.findChildViewById(rootView, id);
      if (dataProblemBody == null) {
        break missingId;
      }

      id = R.id.dataProblemImage;
      ImageView dataProblemImage = ViewBindings.findChildViewById(rootView, id);
      if (dataProblemImage == null) {
        break missingId;
      }

      id = R.id.dataProblemTitle;
      TextView dataProblemTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataProblemTitle == null) {
        break missingId;
      }

      id = R.id.displayPriceLabelPrimary;
      TextView displayPriceLabelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (displayPriceLabelPrimary == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.followHighwayCode;
      View followHighwayCode = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCode == null) {
        break missingId;
      }
      // The included view becomes a ViewFollowHighwayCodeBinding. This wrapper, not the raw View,
      // is what goes to the constructor.
      ViewFollowHighwayCodeBinding binding_followHighwayCode = ViewFollowHighwayCodeBinding.bind(followHighwayCode);

      id = R.id.followHighwayCodeLayoutDivider;
      View followHighwayCodeLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCodeLayoutDivider == null) {
        break missingId;
      }
      ParkingInfoPreviewDividerBinding binding_followHighwayCodeLayoutDivider = ParkingInfoPreviewDividerBinding.bind(followHighwayCodeLayoutDivider);

      id = R.id.freemiumRestrictedButtonsPanel;
      LinearLayout freemiumRestrictedButtonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (freemiumRestrictedButtonsPanel == null) {
        break missingId;
      }

      id = R.id.freemiumRestrictedBuyButton;
      LinearLayout freemiumRestrictedBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (freemiumRestrictedBuyButton == null) {
        break missingId;
      }

      id = R.id.locationCode;
      TextView locationCode = ViewBindings.findChildViewById(rootView, id);
      if (locationCode == null) {
        break missingId;
      }

      id = R.id.locationCodeLayout;
      LinearLayout locationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeLayout == null) {
        break missingId;
      }

      id = R.id.maxStay;
      TextView maxStay = ViewBindings.findChildViewById(rootView, id);
      if (maxStay == null) {
        break missingId;
      }

      id = R.id.maxStayLayout;
      LinearLayout maxStayLayout = ViewBindings.findChildViewById(rootView, id);
      if (maxStayLayout == null) {
        break missingId;
      }

      id = R.id.maxStayWarning;
      AppCompatImageView maxStayWarning = ViewBindings.findChildViewById(rootView, id);
      if (maxStayWarning == null) {
        break missingId;
      }

      id = R.id.middlePanel;
      ConstraintLayout middlePanel = ViewBindings.findChildViewById(rootView, id);
      if (middlePanel == null) {
        break missingId;
      }

      id = R.id.needToPayLayout;
      LinearLayout needToPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (needToPayLayout == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      LockableNestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.noReturn;
      TextView noReturn = ViewBindings.findChildViewById(rootView, id);
      if (noReturn == null) {
        break missingId;
      }

      id = R.id.noReturnLayout;
      LinearLayout noReturnLayout = ViewBindings.findChildViewById(rootView, id);
      if (noReturnLayout == null) {
        break missingId;
      }

      id = R.id.operatingHoursLayoutDivider;
      View operatingHoursLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursLayoutDivider == null) {
        break missingId;
      }
      // The third divider. It gets its own ParkingInfoPreviewDividerBinding.bind call on its own
      // view, separate from the other divider fields.
      ParkingInfoPreviewDividerBinding binding_operatingHoursLayoutDivider = ParkingInfoPreviewDividerBinding.bind(operatingHoursLayoutDivider);

      id = R.id.operatingHoursLayoutScroll;
      View operatingHoursLayoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursLayoutScroll == null) {
        break missingId;
      }
      LayoutOperatingHoursBinding binding_operatingHoursLayoutScroll = LayoutOperatingHoursBinding.bind(operatingHoursLayoutScroll);

      id = R.id.parkingTypeIcon;
      ImageView parkingTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingTypeIcon == null) {
        break missingId;
      }

      id = R.id.payButton;
      FrameLayout payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.payButtonIcon;
      ImageView payButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (payButtonIcon == null) {
        break missingId;
      }

      id = R.id.payButtonText;
      TextView payButtonText = ViewBindings.findChildViewById(rootView, id);
      if (payButtonText == null) {
        break missingId;
      }

      id = R.id.paymentProviderValue;
      TextView paymentProviderValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentProviderValue == null) {
        break missingId;
      }

      id = R.id.priceLabelPrimary;
      TextView priceLabelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelPrimary == null) {
        break missingId;
      }

      id = R.id.priceLabelSecondary;
      TextView priceLabelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelSecondary == null) {
        break missingId;
      }

      id = R.id.priceLayout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.pricePayGroup;
      LinearLayout pricePayGroup = ViewBindings.findChildViewById(rootView, id);
      if (pricePayGroup == null) {
        break missingId;
      }

      id = R.id.showDirections;
      FrameLayout showDirections = ViewBindings.findChildViewById(rootView, id);
      if (showDirections == null) {
        break missingId;
      }

      id = R.id.showDirectionsIcon;
      ImageView showDirectionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (showDirectionsIcon == null) {
        break missingId;
      }

      id = R.id.showDirectionsText;
      TextView showDirectionsText = ViewBindings.findChildViewById(rootView, id);
      if (showDirectionsText == null) {
        break missingId;
      }

      id = R.id.subscriptionLayout;
      View subscriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLayout == null) {
        break missingId;
      }
      ViewSubscriptionNoteBinding binding_subscriptionLayout = ViewSubscriptionNoteBinding.bind(subscriptionLayout);

      id = R.id.subtitleLayout;
      LinearLayout subtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.subtitleShimmer;
      ShimmerFrameLayout subtitleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleShimmer == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.suggestEditButton;
      LinearLayout suggestEditButton = ViewBindings.findChildViewById(rootView, id);
      if (suggestEditButton == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }
      ParkingInfoPreviewDividerBinding binding_topDivider = ParkingInfoPreviewDividerBinding.bind(topDivider);

      // The barrier is held to the same presence check as visible views. Removing it from the
      // layout would make every bind fail here.
      id = R.id.topDividerBarrier;
      Barrier topDividerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topDividerBarrier == null) {
        break missingId;
      }

      id = R.id.topPanel;
      LockableMotionLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means all 53 looked-up views were found.
      id = R.id.walkingDistancePanel;
      View walkingDistancePanel = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistancePanel == null) {
        break missingId;
      }
      ParkingInfoPreviewWalkingTimeBinding binding_walkingDistancePanel = ParkingInfoPreviewWalkingTimeBinding.bind(walkingDistancePanel);

      // rootView is cast to ConstraintLayout only here, after all lookups. The argument list must
      // follow the constructor's parameter order exactly, with the wrapped bindings, not the raw
      // views, in the slots for included sub-layouts.
      return new ParkingInfoPreviewBinding((ConstraintLayout) rootView, availabilityChartLayout,
          binding_availabilityChartLayoutDivider, availabilityLayoutExpanded,
          availabilityMarkerExpanded, availabilityTextExpanded, bayTypeShimmer, bayTypeText,
          bottomShadowView, buttonsPanel, buyButtonTitle, closeButton, dataProblemBody,
          dataProblemImage, dataProblemTitle, displayPriceLabelPrimary, dragHandle,
          binding_followHighwayCode, binding_followHighwayCodeLayoutDivider,
          freemiumRestrictedButtonsPanel, freemiumRestrictedBuyButton, locationCode,
          locationCodeLayout, maxStay, maxStayLayout, maxStayWarning, middlePanel, needToPayLayout,
          nestedScroll, noReturn, noReturnLayout, binding_operatingHoursLayoutDivider,
          binding_operatingHoursLayoutScroll, parkingTypeIcon, payButton, payButtonIcon,
          payButtonText, paymentProviderValue, priceLabelPrimary, priceLabelSecondary, priceLayout,
          pricePayGroup, showDirections, showDirectionsIcon, showDirectionsText,
          binding_subscriptionLayout, subtitleLayout, subtitleShimmer, subtitleText,
          suggestEditButton, binding_topDivider, topDividerBarrier, topPanel,
          binding_walkingDistancePanel);
    }
    // Reached only through a break. getResourceName turns the integer id into its full name in
    // package:type/entry form. For example, if dragHandle were missing, id would still hold
    // R.id.dragHandle and the message would end in ":id/dragHandle". getResourceName itself throws
    // Resources.NotFoundException for an id the resources cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name rather than as a null
    // return, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

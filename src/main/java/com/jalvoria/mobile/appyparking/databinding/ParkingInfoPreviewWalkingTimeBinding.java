/*
 * Connects the parking_info_preview_walking_time layout to typed references for twenty-one named
 * child views, three of them ConstraintLayout barriers. Inflation and binding are split: inflate
 * builds the view tree and hands its root to bind, which resolves every child once and fails fast
 * if any is absent. A binding object is therefore only built with every reference set. The
 * references are final and set in the private constructor, so a caller reads them directly for as
 * long as it holds the binding, and binding another tree needs a new call to bind.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Holds one reference per required child view plus the root, all fixed at construction; instances
 * come only from bind, because the constructor is private.
 */
public final class ParkingInfoPreviewWalkingTimeBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; getRoot exposes it, and the cast in bind is what
   * guarantees the type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each widget field's type must match the widget declared under the same id in the layout,
   * because findChildViewById returns its result as whatever type the receiving variable has, and
   * a mismatch throws ClassCastException inside bind.
   */
  @NonNull
  public final LinearLayout destinationButtonsLayout;

  @NonNull
  public final LinearLayout destinationLayout;

  @NonNull
  public final ImageView destinationStreetViewCopyToClipboardButton;

  @NonNull
  public final ImageView destinationStreetViewOpenButton;

  @NonNull
  public final LinearLayout selectedBayButtonsLayout;

  @NonNull
  public final ImageView selectedBayStreetViewCopyToClipboardButton;

  @NonNull
  public final ImageView selectedBayStreetViewOpenButton;

  @NonNull
  public final LinearLayout setDestinationButton;

  @NonNull
  public final LinearLayout showWalkingDirectionsButton;

  @NonNull
  public final TextView walkingDistanceBayAddress;

  @NonNull
  public final LinearLayout walkingDistanceBottomPathIcon;

  @NonNull
  public final ImageView walkingDistanceBottomPathSelectedBay;

  @NonNull
  public final TextView walkingDistanceDestinationAddress;

  @NonNull
  public final LinearLayout walkingDistanceOutsideWarning;

  @NonNull
  public final TextView walkingDistanceOutsideWarningSubTitle;

  @NonNull
  public final TextView walkingDistanceOutsideWarningTitle;

  @NonNull
  public final LinearLayout walkingDistanceThisBayLayout;

  @NonNull
  public final TextView walkingDistanceTitle;

  /**
   * The three Barrier fields are ConstraintLayout helpers that sit at an edge of the views they
   * reference; they are required just like the visible widgets, so a layout without them fails
   * bind.
   */
  @NonNull
  public final Barrier walkingTimeButtonBottomBarrier;

  @NonNull
  public final Barrier walkingTimeButtonStartBarrier;

  @NonNull
  public final Barrier walkingTimeButtonTopBarrier;

  /**
   * Takes every reference in field order and stores it unchanged; bind has already checked each
   * one for null, so no check is repeated here.
   */
  private ParkingInfoPreviewWalkingTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout destinationButtonsLayout, @NonNull LinearLayout destinationLayout,
      @NonNull ImageView destinationStreetViewCopyToClipboardButton,
      @NonNull ImageView destinationStreetViewOpenButton,
      @NonNull LinearLayout selectedBayButtonsLayout,
      @NonNull ImageView selectedBayStreetViewCopyToClipboardButton,
      @NonNull ImageView selectedBayStreetViewOpenButton,
      @NonNull LinearLayout setDestinationButton,
      @NonNull LinearLayout showWalkingDirectionsButton,
      @NonNull TextView walkingDistanceBayAddress,
      @NonNull LinearLayout walkingDistanceBottomPathIcon,
      @NonNull ImageView walkingDistanceBottomPathSelectedBay,
      @NonNull TextView walkingDistanceDestinationAddress,
      @NonNull LinearLayout walkingDistanceOutsideWarning,
      @NonNull TextView walkingDistanceOutsideWarningSubTitle,
      @NonNull TextView walkingDistanceOutsideWarningTitle,
      @NonNull LinearLayout walkingDistanceThisBayLayout, @NonNull TextView walkingDistanceTitle,
      @NonNull Barrier walkingTimeButtonBottomBarrier, @NonNull Barrier walkingTimeButtonStartBarrier,
      @NonNull Barrier walkingTimeButtonTopBarrier) {
    this.rootView = rootView;
    this.destinationButtonsLayout = destinationButtonsLayout;
    this.destinationLayout = destinationLayout;
    this.destinationStreetViewCopyToClipboardButton = destinationStreetViewCopyToClipboardButton;
    this.destinationStreetViewOpenButton = destinationStreetViewOpenButton;
    this.selectedBayButtonsLayout = selectedBayButtonsLayout;
    this.selectedBayStreetViewCopyToClipboardButton = selectedBayStreetViewCopyToClipboardButton;
    this.selectedBayStreetViewOpenButton = selectedBayStreetViewOpenButton;
    this.setDestinationButton = setDestinationButton;
    this.showWalkingDirectionsButton = showWalkingDirectionsButton;
    this.walkingDistanceBayAddress = walkingDistanceBayAddress;
    this.walkingDistanceBottomPathIcon = walkingDistanceBottomPathIcon;
    this.walkingDistanceBottomPathSelectedBay = walkingDistanceBottomPathSelectedBay;
    this.walkingDistanceDestinationAddress = walkingDistanceDestinationAddress;
    this.walkingDistanceOutsideWarning = walkingDistanceOutsideWarning;
    this.walkingDistanceOutsideWarningSubTitle = walkingDistanceOutsideWarningSubTitle;
    this.walkingDistanceOutsideWarningTitle = walkingDistanceOutsideWarningTitle;
    this.walkingDistanceThisBayLayout = walkingDistanceThisBayLayout;
    this.walkingDistanceTitle = walkingDistanceTitle;
    this.walkingTimeButtonBottomBarrier = walkingTimeButtonBottomBarrier;
    this.walkingTimeButtonStartBarrier = walkingTimeButtonStartBarrier;
    this.walkingTimeButtonTopBarrier = walkingTimeButtonTopBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was passed to bind, narrowed to ConstraintLayout, which the
    // override may do because ViewBinding declares View as the return type.
    return rootView;
  }

  @NonNull
  public static ParkingInfoPreviewWalkingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkingInfoPreviewWalkingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps the
    // inflater from attaching, so the returned view is the layout root itself rather than the
    // parent.
    View view = inflater.inflate(R.layout.parking_info_preview_walking_time, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException; the view is added before bind runs, so a bind failure still leaves it
    // in the parent.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ParkingInfoPreviewWalkingTimeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The labelled block has one normal exit, the return at its end; every break lands on the
    // error path below with id still holding the lookup that failed.
    missingId: {
      id = R.id.destinationButtonsLayout;
      // findChildViewById searches below rootView, not rootView itself, and returns null when
      // nothing carries the id, which is what triggers the break.
      LinearLayout destinationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationButtonsLayout == null) {
        break missingId;
      }

      id = R.id.destinationLayout;
      LinearLayout destinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (destinationLayout == null) {
        break missingId;
      }

      id = R.id.destinationStreetViewCopyToClipboardButton;
      ImageView destinationStreetViewCopyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
      if (destinationStreetViewCopyToClipboardButton == null) {
        break missingId;
      }

      id = R.id.destinationStreetViewOpenButton;
      ImageView destinationStreetViewOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (destinationStreetViewOpenButton == null) {
        break missingId;
      }

      id = R.id.selectedBayButtonsLayout;
      LinearLayout selectedBayButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedBayButtonsLayout == null) {
        break missingId;
      }

      id = R.id.selectedBayStreetViewCopyToClipboardButton;
      ImageView selectedBayStreetViewCopyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
      if (selectedBayStreetViewCopyToClipboardButton == null) {
        break missingId;
      }

      id = R.id.selectedBayStreetViewOpenButton;
      ImageView selectedBayStreetViewOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (selectedBayStreetViewOpenButton == null) {
        break missingId;
      }

      id = R.id.setDestinationButton;
      LinearLayout setDestinationButton = ViewBindings.findChildViewById(rootView, id);
      if (setDestinationButton == null) {
        break missingId;
      }

      id = R.id.showWalkingDirectionsButton;
      LinearLayout showWalkingDirectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (showWalkingDirectionsButton == null) {
        break missingId;
      }

      id = R.id.walkingDistanceBayAddress;
      TextView walkingDistanceBayAddress = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceBayAddress == null) {
        break missingId;
      }

      id = R.id.walkingDistanceBottomPathIcon;
      LinearLayout walkingDistanceBottomPathIcon = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceBottomPathIcon == null) {
        break missingId;
      }

      id = R.id.walkingDistanceBottomPathSelectedBay;
      ImageView walkingDistanceBottomPathSelectedBay = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceBottomPathSelectedBay == null) {
        break missingId;
      }

      id = R.id.walkingDistanceDestinationAddress;
      TextView walkingDistanceDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceDestinationAddress == null) {
        break missingId;
      }

      id = R.id.walkingDistanceOutsideWarning;
      LinearLayout walkingDistanceOutsideWarning = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceOutsideWarning == null) {
        break missingId;
      }

      id = R.id.walkingDistanceOutsideWarningSubTitle;
      TextView walkingDistanceOutsideWarningSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceOutsideWarningSubTitle == null) {
        break missingId;
      }

      id = R.id.walkingDistanceOutsideWarningTitle;
      TextView walkingDistanceOutsideWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceOutsideWarningTitle == null) {
        break missingId;
      }

      id = R.id.walkingDistanceThisBayLayout;
      LinearLayout walkingDistanceThisBayLayout = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceThisBayLayout == null) {
        break missingId;
      }

      id = R.id.walkingDistanceTitle;
      TextView walkingDistanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkingDistanceTitle == null) {
        break missingId;
      }

      // Barrier lookups follow the same rule as the widgets: a missing barrier aborts the whole
      // bind just as a missing button would.
      id = R.id.walkingTimeButtonBottomBarrier;
      Barrier walkingTimeButtonBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (walkingTimeButtonBottomBarrier == null) {
        break missingId;
      }

      id = R.id.walkingTimeButtonStartBarrier;
      Barrier walkingTimeButtonStartBarrier = ViewBindings.findChildViewById(rootView, id);
      if (walkingTimeButtonStartBarrier == null) {
        break missingId;
      }

      id = R.id.walkingTimeButtonTopBarrier;
      Barrier walkingTimeButtonTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (walkingTimeButtonTopBarrier == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the cast throws ClassCastException if
      // the layout root is not a ConstraintLayout, and that check comes after the children rather
      // than first.
      return new ParkingInfoPreviewWalkingTimeBinding((ConstraintLayout) rootView,
          destinationButtonsLayout, destinationLayout, destinationStreetViewCopyToClipboardButton,
          destinationStreetViewOpenButton, selectedBayButtonsLayout,
          selectedBayStreetViewCopyToClipboardButton, selectedBayStreetViewOpenButton,
          setDestinationButton, showWalkingDirectionsButton, walkingDistanceBayAddress,
          walkingDistanceBottomPathIcon, walkingDistanceBottomPathSelectedBay,
          walkingDistanceDestinationAddress, walkingDistanceOutsideWarning,
          walkingDistanceOutsideWarningSubTitle, walkingDistanceOutsideWarningTitle,
          walkingDistanceThisBayLayout, walkingDistanceTitle, walkingTimeButtonBottomBarrier,
          walkingTimeButtonStartBarrier, walkingTimeButtonTopBarrier);
    }
    // Turns the numeric id into its full resource name of the form package:id/destinationLayout;
    // lookups run in field order, so with both walkingDistanceTitle and
    // walkingTimeButtonTopBarrier absent only walkingDistanceTitle is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a layout mismatch as this NullPointerException; the references found before the
    // failure are dropped with the block's locals.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the parking history details layout so callers can reach each one as a typed,
 * non-null field. Both inflate overloads inflate the layout and then hand its root to bind. bind
 * looks up each required id under that root in a fixed order and builds the object only when every
 * lookup succeeds. If any id is absent, it throws a NullPointerException that names the first
 * missing id. Once built, the object holds fixed references to the views and never changes them.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Instances can only come from bind, so callers can use any field without a null check.
 */
public final class FragmentParkingHistoryDetailsBinding implements ViewBinding {
  /**
   * This is the exact view given to bind, cast to ConstraintLayout, so the layout's root element
   * must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor, and bind calls the
   * constructor only after every lookup has returned a view.
   */
  @NonNull
  public final LinearLayout actionBtn;

  @NonNull
  public final AppCompatImageView actionBtnImage;

  @NonNull
  public final TextView actionBtnText;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final TextView convenienceFeeLabel;

  @NonNull
  public final TextView convenienceFeeValue;

  /**
   * Declared as plain View, so the lookup for this id accepts any kind of view in the layout. The
   * same holds for divider0.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider0;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final TextView endTimeLabel;

  @NonNull
  public final TextView endTimeValue;

  @NonNull
  public final TextView locationCodeLabel;

  @NonNull
  public final TextView locationCodeValue;

  @NonNull
  public final TextView parkingFeeLabel;

  @NonNull
  public final TextView parkingFeeValue;

  @NonNull
  public final AppCompatImageView paymentCardIcon;

  @NonNull
  public final TextView paymentCardLabel;

  @NonNull
  public final TextView paymentCardValue;

  /**
   * receiptContainer and the labels inside it are found through rootView, because the search walks
   * all descendants rather than only direct children.
   */
  @NonNull
  public final ConstraintLayout receiptContainer;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout totalOutStandingContainer;

  @NonNull
  public final TextView totalOutStandingValue;

  @NonNull
  public final TextView totalPriceLabel;

  @NonNull
  public final TextView totalPriceValue;

  @NonNull
  public final TextView tvTotalOutstanding;

  @NonNull
  public final TextView vehicleLabel;

  @NonNull
  public final TextView vehicleValue;

  /**
   * Private, so bind is the only place that can build an instance; it passes the views in the same
   * order as the fields.
   */
  private FragmentParkingHistoryDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionBtn, @NonNull AppCompatImageView actionBtnImage,
      @NonNull TextView actionBtnText, @NonNull TextView addressLabel,
      @NonNull TextView addressValue, @NonNull FrameLayout bottomShadowView,
      @NonNull LinearLayout buttonPanel, @NonNull TextView convenienceFeeLabel,
      @NonNull TextView convenienceFeeValue, @NonNull View divider, @NonNull View divider0,
      @NonNull TextView durationLabel, @NonNull TextView durationValue,
      @NonNull TextView endTimeLabel, @NonNull TextView endTimeValue,
      @NonNull TextView locationCodeLabel, @NonNull TextView locationCodeValue,
      @NonNull TextView parkingFeeLabel, @NonNull TextView parkingFeeValue,
      @NonNull AppCompatImageView paymentCardIcon, @NonNull TextView paymentCardLabel,
      @NonNull TextView paymentCardValue, @NonNull ConstraintLayout receiptContainer,
      @NonNull TextView startTimeLabel, @NonNull TextView startTimeValue, @NonNull TextView title,
      @NonNull ConstraintLayout totalOutStandingContainer,
      @NonNull TextView totalOutStandingValue, @NonNull TextView totalPriceLabel,
      @NonNull TextView totalPriceValue, @NonNull TextView tvTotalOutstanding,
      @NonNull TextView vehicleLabel, @NonNull TextView vehicleValue) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.actionBtnImage = actionBtnImage;
    this.actionBtnText = actionBtnText;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.convenienceFeeLabel = convenienceFeeLabel;
    this.convenienceFeeValue = convenienceFeeValue;
    this.divider = divider;
    this.divider0 = divider0;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.endTimeLabel = endTimeLabel;
    this.endTimeValue = endTimeValue;
    this.locationCodeLabel = locationCodeLabel;
    this.locationCodeValue = locationCodeValue;
    this.parkingFeeLabel = parkingFeeLabel;
    this.parkingFeeValue = parkingFeeValue;
    this.paymentCardIcon = paymentCardIcon;
    this.paymentCardLabel = paymentCardLabel;
    this.paymentCardValue = paymentCardValue;
    this.receiptContainer = receiptContainer;
    this.startTimeLabel = startTimeLabel;
    this.startTimeValue = startTimeValue;
    this.title = title;
    this.totalOutStandingContainer = totalOutStandingContainer;
    this.totalOutStandingValue = totalOutStandingValue;
    this.totalPriceLabel = totalPriceLabel;
    this.totalPriceValue = totalPriceValue;
    this.tvTotalOutstanding = tvTotalOutstanding;
    this.vehicleLabel = vehicleLabel;
    this.vehicleValue = vehicleValue;
  }

  /**
   * Returns the view that bind received, which is the same one inflate created when an inflate
   * overload was used.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root view gets no layout params from a container until someone adds
   * it to one.
   */
  @NonNull
  public static FragmentParkingHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root's layout params are built for that container, then
   * attaches it separately. attachToParent set to true requires a non-null parent; otherwise
   * addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentParkingHistoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_parking_history_details, parent, false);
    // The view is added before bind runs, so if bind throws, the root is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Cost grows with the number of required ids, since each lookup searches the tree under rootView
   * once. The order of the lookups decides which id appears in the error message.
   */
  @NonNull
  public static FragmentParkingHistoryDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes id before its lookup, so when a break leaves the block, id still holds the
    // id that failed. Example: if both actionBtn and title are absent, the first break happens at
    // actionBtn, and the error names actionBtn.
    missingId: {
      id = R.id.actionBtn;
      // The generic lookup is cast to the declared type at this assignment. A view with the right
      // id but the wrong class therefore throws ClassCastException here; it is not reported as
      // missing.
      LinearLayout actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.actionBtnImage;
      AppCompatImageView actionBtnImage = ViewBindings.findChildViewById(rootView, id);
      if (actionBtnImage == null) {
        break missingId;
      }

      id = R.id.actionBtnText;
      TextView actionBtnText = ViewBindings.findChildViewById(rootView, id);
      if (actionBtnText == null) {
        break missingId;
      }

      id = R.id.addressLabel;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.addressValue;
      TextView addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.convenienceFeeLabel;
      TextView convenienceFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeLabel == null) {
        break missingId;
      }

      id = R.id.convenienceFeeValue;
      TextView convenienceFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (convenienceFeeValue == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as View, so this is the one lookup that can't fail on class, only on absence.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.durationValue;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.endTimeLabel;
      TextView endTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLabel == null) {
        break missingId;
      }

      id = R.id.endTimeValue;
      TextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.locationCodeLabel;
      TextView locationCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeLabel == null) {
        break missingId;
      }

      id = R.id.locationCodeValue;
      TextView locationCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (locationCodeValue == null) {
        break missingId;
      }

      id = R.id.parkingFeeLabel;
      TextView parkingFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (parkingFeeLabel == null) {
        break missingId;
      }

      id = R.id.parkingFeeValue;
      TextView parkingFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (parkingFeeValue == null) {
        break missingId;
      }

      id = R.id.paymentCardIcon;
      AppCompatImageView paymentCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardIcon == null) {
        break missingId;
      }

      id = R.id.paymentCardLabel;
      TextView paymentCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardLabel == null) {
        break missingId;
      }

      id = R.id.paymentCardValue;
      TextView paymentCardValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentCardValue == null) {
        break missingId;
      }

      id = R.id.receiptContainer;
      // The container is looked up like any leaf view; its presence doesn't guarantee its
      // children, which are checked on their own.
      ConstraintLayout receiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.startTimeLabel;
      TextView startTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabel == null) {
        break missingId;
      }

      id = R.id.startTimeValue;
      TextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totalOutStandingContainer;
      ConstraintLayout totalOutStandingContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalOutStandingContainer == null) {
        break missingId;
      }

      id = R.id.totalOutStandingValue;
      TextView totalOutStandingValue = ViewBindings.findChildViewById(rootView, id);
      if (totalOutStandingValue == null) {
        break missingId;
      }

      id = R.id.totalPriceLabel;
      TextView totalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceLabel == null) {
        break missingId;
      }

      id = R.id.totalPriceValue;
      TextView totalPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceValue == null) {
        break missingId;
      }

      id = R.id.tvTotalOutstanding;
      TextView tvTotalOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalOutstanding == null) {
        break missingId;
      }

      id = R.id.vehicleLabel;
      TextView vehicleLabel = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLabel == null) {
        break missingId;
      }

      id = R.id.vehicleValue;
      TextView vehicleValue = ViewBindings.findChildViewById(rootView, id);
      if (vehicleValue == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast is unchecked until now, so a root that
      // isn't a ConstraintLayout throws ClassCastException here, after every child was found.
      return new FragmentParkingHistoryDetailsBinding((ConstraintLayout) rootView, actionBtn,
          actionBtnImage, actionBtnText, addressLabel, addressValue, bottomShadowView, buttonPanel,
          convenienceFeeLabel, convenienceFeeValue, divider, divider0, durationLabel, durationValue,
          endTimeLabel, endTimeValue, locationCodeLabel, locationCodeValue, parkingFeeLabel,
          parkingFeeValue, paymentCardIcon, paymentCardLabel, paymentCardValue, receiptContainer,
          startTimeLabel, startTimeValue, title, totalOutStandingContainer, totalOutStandingValue,
          totalPriceLabel, totalPriceValue, tvTotalOutstanding, vehicleLabel, vehicleValue);
    }
    // Reached only through a break. getResourceName turns the int id into a "package:type/entry"
    // string, which is more useful in the message than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception at bind time rather than as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

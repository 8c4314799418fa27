/*
 * Holds typed references to the views of the parking details layout so a screen can reach each one
 * without its own lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an existing root view to bind, and both routes end in bind. bind looks up every
 * child by id in a fixed order and hands the results to the private constructor. Two included
 * sub-layouts are wrapped in their own binding objects rather than exposed as bare views. If any
 * required id is absent under the root, bind throws instead of returning a partly filled object,
 * so every field of a returned instance is non-null.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot; every field is final and assigned once in the constructor, so a binding keeps pointing
 * at the same view instances it was built with.
 */
public final class FragmentParkingDetailsBinding implements ViewBinding {
  /**
   * Root of the hierarchy, kept private and exposed only via getRoot; it is typed LinearLayout
   * because bind casts the supplied view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final TextView buyButtonTitle;

  /**
   * The four chips share the Chip type, so swapping two of them in the constructor call would
   * still compile but address the wrong view.
   */
  @NonNull
  public final Chip chipAddCard;

  @NonNull
  public final Chip chipAddGooglePay;

  @NonNull
  public final Chip chipAddVehicle;

  @NonNull
  public final Chip chipCardMethodExpired;

  @NonNull
  public final ConstraintLayout content;

  /**
   * Not a raw view: bind wraps the view found under R.id.header in its own binding, so callers
   * reach the header's inner views through that binding.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final AppCompatImageView icAttention;

  @NonNull
  public final AppCompatImageView ivDone;

  @NonNull
  public final TextView lblDuration;

  @NonNull
  public final TextView lblEndTime;

  @NonNull
  public final TextView lblPayment;

  @NonNull
  public final TextView lblVehicle;

  /**
   * Wrapped the same way as header, from the view found under R.id.loginRequireContainer.
   */
  @NonNull
  public final ViewParkingSessionLoginRequiredBinding loginRequireContainer;

  @NonNull
  public final LinearLayout nextButton;

  @NonNull
  public final ConstraintLayout notificationSettingContainer;

  @NonNull
  public final ImageView paymentRightChevron;

  /**
   * Typed as plain View, so only View methods are available here without a cast; the same holds
   * for the other rows and for the separators.
   */
  @NonNull
  public final View paymentRow;

  @NonNull
  public final TextView paymentValue;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView reminderRightChevron;

  @NonNull
  public final View reminderRow;

  @NonNull
  public final TextView reminderValue;

  @NonNull
  public final View separator0;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final View separator4;

  @NonNull
  public final ShimmerFrameLayout shimmerConvenienceFee;

  @NonNull
  public final Group shimmerGroup;

  @NonNull
  public final ShimmerFrameLayout shimmerTotalCost;

  @NonNull
  public final TextView tvConvenienceFee;

  @NonNull
  public final TextView tvEvSessionStatus;

  @NonNull
  public final TextView tvParkingDuration;

  @NonNull
  public final TextView tvParkingRemaining;

  @NonNull
  public final TextView tvPayWhenSessionEndsTitle;

  @NonNull
  public final TextView tvReminder;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final ImageView vehicleRightChevron;

  @NonNull
  public final View vehicleRow;

  @NonNull
  public final TextView vehicleVrm;

  /**
   * Private so instances come only from bind, which has already null-checked every argument; it
   * just stores references and does no lookup or validation of its own.
   */
  private FragmentParkingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull TextView buyButtonTitle, @NonNull Chip chipAddCard, @NonNull Chip chipAddGooglePay,
      @NonNull Chip chipAddVehicle, @NonNull Chip chipCardMethodExpired,
      @NonNull ConstraintLayout content, @NonNull ViewParkingSessionHeaderOhBinding header,
      @NonNull AppCompatImageView icAttention, @NonNull AppCompatImageView ivDone,
      @NonNull TextView lblDuration, @NonNull TextView lblEndTime, @NonNull TextView lblPayment,
      @NonNull TextView lblVehicle, @NonNull ViewParkingSessionLoginRequiredBinding loginRequireContainer,
      @NonNull LinearLayout nextButton, @NonNull ConstraintLayout notificationSettingContainer,
      @NonNull ImageView paymentRightChevron, @NonNull View paymentRow,
      @NonNull TextView paymentValue, @NonNull ProgressBar progress,
      @NonNull ImageView reminderRightChevron, @NonNull View reminderRow,
      @NonNull TextView reminderValue, @NonNull View separator0, @NonNull View separator1,
      @NonNull View separator2, @NonNull View separator3, @NonNull View separator4,
      @NonNull ShimmerFrameLayout shimmerConvenienceFee, @NonNull Group shimmerGroup,
      @NonNull ShimmerFrameLayout shimmerTotalCost, @NonNull TextView tvConvenienceFee,
      @NonNull TextView tvEvSessionStatus, @NonNull TextView tvParkingDuration,
      @NonNull TextView tvParkingRemaining, @NonNull TextView tvPayWhenSessionEndsTitle,
      @NonNull TextView tvReminder, @NonNull TextView tvTotalPrice,
      @NonNull ImageView vehicleRightChevron, @NonNull View vehicleRow,
      @NonNull TextView vehicleVrm) {
    // Assignments follow the parameter order; adding a view means a new field, parameter,
    // assignment and lookup in bind, and the call at the end of bind must pass arguments in the
    // same order because many parameters share a type.
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.buyButtonTitle = buyButtonTitle;
    this.chipAddCard = chipAddCard;
    this.chipAddGooglePay = chipAddGooglePay;
    this.chipAddVehicle = chipAddVehicle;
    this.chipCardMethodExpired = chipCardMethodExpired;
    this.content = content;
    this.header = header;
    this.icAttention = icAttention;
    this.ivDone = ivDone;
    this.lblDuration = lblDuration;
    this.lblEndTime = lblEndTime;
    this.lblPayment = lblPayment;
    this.lblVehicle = lblVehicle;
    this.loginRequireContainer = loginRequireContainer;
    this.nextButton = nextButton;
    this.notificationSettingContainer = notificationSettingContainer;
    this.paymentRightChevron = paymentRightChevron;
    this.paymentRow = paymentRow;
    this.paymentValue = paymentValue;
    this.progress = progress;
    this.reminderRightChevron = reminderRightChevron;
    this.reminderRow = reminderRow;
    this.reminderValue = reminderValue;
    this.separator0 = separator0;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator4 = separator4;
    this.shimmerConvenienceFee = shimmerConvenienceFee;
    this.shimmerGroup = shimmerGroup;
    this.shimmerTotalCost = shimmerTotalCost;
    this.tvConvenienceFee = tvConvenienceFee;
    this.tvEvSessionStatus = tvEvSessionStatus;
    this.tvParkingDuration = tvParkingDuration;
    this.tvParkingRemaining = tvParkingRemaining;
    this.tvPayWhenSessionEndsTitle = tvPayWhenSessionEndsTitle;
    this.tvReminder = tvReminder;
    this.tvTotalPrice = tvTotalPrice;
    this.vehicleRightChevron = vehicleRightChevron;
    this.vehicleRow = vehicleRow;
    this.vehicleVrm = vehicleVrm;
  }

  /**
   * Returns the same LinearLayout instance that bind received; whether it is attached to a parent
   * depends on how the binding was created, not on this method.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and the caller
   * must attach getRoot itself.
   */
  @NonNull
  public static FragmentParkingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot so inflate returns the layout's own root rather than
    // the parent; a non-null parent still supplies the layout params built from the root's layout
    // attributes.
    View root = inflater.inflate(R.layout.fragment_parking_details, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException; the root is added before bind runs, so a missing id throws after the
    // view is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so they fail in the same way bind does when the layout
    // lacks a required id.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one just inflated by this class; the tree must hold every id
   * looked up below beneath rootView and must have a LinearLayout at its root.
   */
  @NonNull
  public static FragmentParkingDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block and reassigned before each lookup, so after a break it
    // still holds the id that was missing and the throw at the end can name it.
    int id;
    // A labelled block used as a forward jump: each failed lookup breaks out, skipping the return
    // and landing on the throw. Lookups stop at the first failure, so if both chip_add_card and
    // vehicle_vrm were absent only chip_add_card would be reported.
    missingId: {
      id = R.id.bottomShadowView;
      // findChildViewById searches below rootView and returns null when no view carries the id;
      // the result is cast to the declared type on assignment, so a view of another class under
      // this id fails with ClassCastException instead.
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

      id = R.id.chip_add_card;
      Chip chipAddCard = ViewBindings.findChildViewById(rootView, id);
      if (chipAddCard == null) {
        break missingId;
      }

      id = R.id.chip_add_google_pay;
      Chip chipAddGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (chipAddGooglePay == null) {
        break missingId;
      }

      id = R.id.chip_add_vehicle;
      Chip chipAddVehicle = ViewBindings.findChildViewById(rootView, id);
      if (chipAddVehicle == null) {
        break missingId;
      }

      id = R.id.chip_card_method_expired;
      Chip chipCardMethodExpired = ViewBindings.findChildViewById(rootView, id);
      if (chipCardMethodExpired == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View so the null check covers the included layout before its own
      // binding is built from it.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind resolves the header's inner views; any exception it throws leaves this
      // method at once and no binding is returned.
      ViewParkingSessionHeaderOhBinding binding_header = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.icAttention;
      AppCompatImageView icAttention = ViewBindings.findChildViewById(rootView, id);
      if (icAttention == null) {
        break missingId;
      }

      id = R.id.ivDone;
      AppCompatImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.lblDuration;
      TextView lblDuration = ViewBindings.findChildViewById(rootView, id);
      if (lblDuration == null) {
        break missingId;
      }

      id = R.id.lblEndTime;
      TextView lblEndTime = ViewBindings.findChildViewById(rootView, id);
      if (lblEndTime == null) {
        break missingId;
      }

      id = R.id.lblPayment;
      TextView lblPayment = ViewBindings.findChildViewById(rootView, id);
      if (lblPayment == null) {
        break missingId;
      }

      id = R.id.lblVehicle;
      TextView lblVehicle = ViewBindings.findChildViewById(rootView, id);
      if (lblVehicle == null) {
        break missingId;
      }

      id = R.id.loginRequireContainer;
      View loginRequireContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginRequireContainer == null) {
        break missingId;
      }
      // Built only after the null check above, mirroring the header; a failure inside the nested
      // bind also propagates out of this method.
      ViewParkingSessionLoginRequiredBinding binding_loginRequireContainer = ViewParkingSessionLoginRequiredBinding.bind(loginRequireContainer);

      id = R.id.nextButton;
      LinearLayout nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.notificationSettingContainer;
      ConstraintLayout notificationSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingContainer == null) {
        break missingId;
      }

      id = R.id.payment_right_chevron;
      ImageView paymentRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (paymentRightChevron == null) {
        break missingId;
      }

      // Bound as View, so the null check is the only requirement here and any view class placed
      // under this id is accepted.
      id = R.id.paymentRow;
      View paymentRow = ViewBindings.findChildViewById(rootView, id);
      if (paymentRow == null) {
        break missingId;
      }

      id = R.id.payment_value;
      TextView paymentValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentValue == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reminderRightChevron;
      ImageView reminderRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (reminderRightChevron == null) {
        break missingId;
      }

      id = R.id.reminderRow;
      View reminderRow = ViewBindings.findChildViewById(rootView, id);
      if (reminderRow == null) {
        break missingId;
      }

      id = R.id.reminder_value;
      TextView reminderValue = ViewBindings.findChildViewById(rootView, id);
      if (reminderValue == null) {
        break missingId;
      }

      // The five separators are checked like every other view; removing any one of them from the
      // layout makes bind throw even though they are plain views.
      id = R.id.separator0;
      View separator0 = ViewBindings.findChildViewById(rootView, id);
      if (separator0 == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separator4;
      View separator4 = ViewBindings.findChildViewById(rootView, id);
      if (separator4 == null) {
        break missingId;
      }

      id = R.id.shimmerConvenienceFee;
      ShimmerFrameLayout shimmerConvenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (shimmerConvenienceFee == null) {
        break missingId;
      }

      // Group comes from the ConstraintLayout library; changing its visibility changes the
      // visibility of the views it references, and it must sit under rootView like the rest for
      // this lookup to succeed.
      id = R.id.shimmerGroup;
      Group shimmerGroup = ViewBindings.findChildViewById(rootView, id);
      if (shimmerGroup == null) {
        break missingId;
      }

      id = R.id.shimmerTotalCost;
      ShimmerFrameLayout shimmerTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (shimmerTotalCost == null) {
        break missingId;
      }

      id = R.id.tvConvenienceFee;
      TextView tvConvenienceFee = ViewBindings.findChildViewById(rootView, id);
      if (tvConvenienceFee == null) {
        break missingId;
      }

      id = R.id.tvEvSessionStatus;
      TextView tvEvSessionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEvSessionStatus == null) {
        break missingId;
      }

      id = R.id.tvParkingDuration;
      TextView tvParkingDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingDuration == null) {
        break missingId;
      }

      id = R.id.tvParkingRemaining;
      TextView tvParkingRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingRemaining == null) {
        break missingId;
      }

      id = R.id.tvPayWhenSessionEndsTitle;
      TextView tvPayWhenSessionEndsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayWhenSessionEndsTitle == null) {
        break missingId;
      }

      id = R.id.tvReminder;
      TextView tvReminder = ViewBindings.findChildViewById(rootView, id);
      if (tvReminder == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.vehicle_right_chevron;
      ImageView vehicleRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRightChevron == null) {
        break missingId;
      }

      id = R.id.vehicleRow;
      View vehicleRow = ViewBindings.findChildViewById(rootView, id);
      if (vehicleRow == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every earlier check passed, so no constructor
      // argument is null.
      id = R.id.vehicle_vrm;
      TextView vehicleVrm = ViewBindings.findChildViewById(rootView, id);
      if (vehicleVrm == null) {
        break missingId;
      }

      // This cast is not covered by the null checks above: a root of another type fails here with
      // ClassCastException rather than with the missing-view message.
      return new FragmentParkingDetailsBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, buyButtonTitle, chipAddCard, chipAddGooglePay, chipAddVehicle,
          chipCardMethodExpired, content, binding_header, icAttention, ivDone, lblDuration,
          lblEndTime, lblPayment, lblVehicle, binding_loginRequireContainer, nextButton,
          notificationSettingContainer, paymentRightChevron, paymentRow, paymentValue, progress,
          reminderRightChevron, reminderRow, reminderValue, separator0, separator1, separator2,
          separator3, separator4, shimmerConvenienceFee, shimmerGroup, shimmerTotalCost,
          tvConvenienceFee, tvEvSessionStatus, tvParkingDuration, tvParkingRemaining,
          tvPayWhenSessionEndsTitle, tvReminder, tvTotalPrice, vehicleRightChevron, vehicleRow,
          vehicleVrm);
    }
    // Reached only through a break; getResourceName turns the stored numeric id into its
    // package:type/name form, so the message names the missing view instead of showing a bare
    // integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Gives typed access to the views of the fragment_parking_session_receipt_dialog layout. These
 * include text views for labels and values, two dividers, several image views, and nested
 * ConstraintLayout and LinearLayout containers. inflate creates the view tree and hands its root
 * to bind, and bind alone can wrap a tree that was inflated elsewhere. bind resolves each child id
 * in sequence, stops at the first missing one and throws a NullPointerException carrying that id's
 * resource name. Only when all are found does it cast the root to ConstraintLayout and call the
 * private constructor. Every field is final, so a binding keeps the same views for its whole
 * lifetime.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingSessionReceiptDialogBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout because bind casts its argument to that type; getRoot is
   * the only accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView convenienceFeeLabel;

  @NonNull
  public final TextView convenienceFeeValue;

  /**
   * Declared as plain View, so callers get only the View API for both dividers, and bind places no
   * narrower type requirement on these two layout elements.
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

  /**
   * This field and the next five come from underscored layout ids, for example
   * parking_receipt_bottom_buttons_happy becomes parkingReceiptBottomButtonsHappy; bind still
   * looks them up under the underscored R.id names.
   */
  @NonNull
  public final ConstraintLayout parkingReceiptBottom;

  @NonNull
  public final LinearLayout parkingReceiptBottomButtons;

  @NonNull
  public final ImageView parkingReceiptBottomButtonsHappy;

  @NonNull
  public final ImageView parkingReceiptBottomButtonsSad;

  @NonNull
  public final TextView parkingReceiptBottomTitle;

  @NonNull
  public final ConstraintLayout parkingReceiptTop;

  /**
   * Typed as AppCompatImageView rather than ImageView, so the layout element with this id must be
   * that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView paymentCardIcon;

  @NonNull
  public final TextView paymentCardLabel;

  @NonNull
  public final TextView paymentCardValue;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalPriceLabel;

  @NonNull
  public final TextView totalPriceValue;

  @NonNull
  public final TextView tvReportIssue;

  @NonNull
  public final TextView vehicleLabel;

  @NonNull
  public final TextView vehicleValue;

  /**
   * Private so instances come only from bind; arguments are stored without further checks because
   * bind has already rejected nulls for each of them.
   */
  private FragmentParkingSessionReceiptDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressLabel, @NonNull TextView addressValue,
      @NonNull ImageView closeButton, @NonNull TextView convenienceFeeLabel,
      @NonNull TextView convenienceFeeValue, @NonNull View divider, @NonNull View divider0,
      @NonNull TextView durationLabel, @NonNull TextView durationValue,
      @NonNull TextView endTimeLabel, @NonNull TextView endTimeValue,
      @NonNull TextView locationCodeLabel, @NonNull TextView locationCodeValue,
      @NonNull TextView parkingFeeLabel, @NonNull TextView parkingFeeValue,
      @NonNull ConstraintLayout parkingReceiptBottom,
      @NonNull LinearLayout parkingReceiptBottomButtons,
      @NonNull ImageView parkingReceiptBottomButtonsHappy,
      @NonNull ImageView parkingReceiptBottomButtonsSad, @NonNull TextView parkingReceiptBottomTitle,
      @NonNull ConstraintLayout parkingReceiptTop, @NonNull AppCompatImageView paymentCardIcon,
      @NonNull TextView paymentCardLabel, @NonNull TextView paymentCardValue,
      @NonNull TextView startTimeLabel, @NonNull TextView startTimeValue, @NonNull TextView title,
      @NonNull TextView totalPriceLabel, @NonNull TextView totalPriceValue,
      @NonNull TextView tvReportIssue, @NonNull TextView vehicleLabel,
      @NonNull TextView vehicleValue) {
    this.rootView = rootView;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.closeButton = closeButton;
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
    this.parkingReceiptBottom = parkingReceiptBottom;
    this.parkingReceiptBottomButtons = parkingReceiptBottomButtons;
    this.parkingReceiptBottomButtonsHappy = parkingReceiptBottomButtonsHappy;
    this.parkingReceiptBottomButtonsSad = parkingReceiptBottomButtonsSad;
    this.parkingReceiptBottomTitle = parkingReceiptBottomTitle;
    this.parkingReceiptTop = parkingReceiptTop;
    this.paymentCardIcon = paymentCardIcon;
    this.paymentCardLabel = paymentCardLabel;
    this.paymentCardValue = paymentCardValue;
    this.startTimeLabel = startTimeLabel;
    this.startTimeValue = startTimeValue;
    this.title = title;
    this.totalPriceLabel = totalPriceLabel;
    this.totalPriceValue = totalPriceValue;
    this.tvReportIssue = tvReportIssue;
    this.vehicleLabel = vehicleLabel;
    this.vehicleValue = vehicleValue;
  }

  /**
   * Returns the view handed to bind, so for inflate-created bindings this is the inflated root
   * itself, never the parent it may have been added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static FragmentParkingSessionReceiptDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingSessionReceiptDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when attachToParent is true, because inflate would otherwise return
    // parent and bind would look for the children under the wrong root.
    View root = inflater.inflate(R.layout.fragment_parking_session_receipt_dialog, parent, false);
    // A true attachToParent requires a non-null parent; the view is added only after inflation so
    // bind still receives the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with a NullPointerException naming the first missing id, or a ClassCastException if a
   * found view or the root has a type other than its field's.
   */
  @NonNull
  public static FragmentParkingSessionReceiptDialogBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    // Leaving this block by break is the only way to reach the throw below, since the successful
    // path returns from inside it.
    missingId: {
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

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      // Lookups stop at the first miss: if both divider0 and title are absent, divider0 comes
      // earlier, so the error names divider0 and nothing after it is searched.
      id = R.id.divider;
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

      // From here the R.id constants use underscored names while each local stays camelCase;
      // renaming one of these ids means changing both the constant here and the matching field.
      id = R.id.parking_receipt_bottom;
      ConstraintLayout parkingReceiptBottom = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptBottom == null) {
        break missingId;
      }

      id = R.id.parking_receipt_bottom_buttons;
      LinearLayout parkingReceiptBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptBottomButtons == null) {
        break missingId;
      }

      id = R.id.parking_receipt_bottom_buttons_happy;
      ImageView parkingReceiptBottomButtonsHappy = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptBottomButtonsHappy == null) {
        break missingId;
      }

      id = R.id.parking_receipt_bottom_buttons_sad;
      ImageView parkingReceiptBottomButtonsSad = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptBottomButtonsSad == null) {
        break missingId;
      }

      id = R.id.parking_receipt_bottom_title;
      TextView parkingReceiptBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptBottomTitle == null) {
        break missingId;
      }

      id = R.id.parking_receipt_top;
      ConstraintLayout parkingReceiptTop = ViewBindings.findChildViewById(rootView, id);
      if (parkingReceiptTop == null) {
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

      id = R.id.tvReportIssue;
      TextView tvReportIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvReportIssue == null) {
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

      // The cast happens only after every lookup succeeds, so a missing child is reported before
      // any root type mismatch. Arguments must follow the constructor's parameter order, since
      // most share the TextView type and a swapped pair would still compile.
      return new FragmentParkingSessionReceiptDialogBinding((ConstraintLayout) rootView, addressLabel,
          addressValue, closeButton, convenienceFeeLabel, convenienceFeeValue, divider, divider0,
          durationLabel, durationValue, endTimeLabel, endTimeValue, locationCodeLabel,
          locationCodeValue, parkingFeeLabel, parkingFeeValue, parkingReceiptBottom,
          parkingReceiptBottomButtons, parkingReceiptBottomButtonsHappy,
          parkingReceiptBottomButtonsSad, parkingReceiptBottomTitle, parkingReceiptTop,
          paymentCardIcon, paymentCardLabel, paymentCardValue, startTimeLabel, startTimeValue, title,
          totalPriceLabel, totalPriceValue, tvReportIssue, vehicleLabel, vehicleValue);
    }
    // getResourceName maps the int id to its full resource name so the exception reads as a layout
    // id. This local is separate from the block label of the same name, because Java keeps labels
    // and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

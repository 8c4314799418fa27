/*
 * Holds typed references to the views of the fragment_parking_session_active layout so callers can
 * reach them without repeated id lookups. Either inflate overload creates the view tree and hands
 * its root to bind, which resolves each required child by id in a fixed order and passes the
 * results to the private constructor. bind can also be called directly on a tree inflated
 * elsewhere. Two entries, header and loginRequireContainer, are not plain views but nested binding
 * objects built from the container views that bind finds. Every field is final, so a built binding
 * never points at different views.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.chip.Chip;

/**
 * Implements ViewBinding, so generic code can get the root view through getRoot without knowing
 * this concrete layout class.
 */
public final class FragmentParkingSessionActiveBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot; it is a LinearLayout
   * because bind casts the root to that type before building the object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final LinearLayout buttonsPanelContainer;

  @NonNull
  public final Chip chipTimeRemainingEndingSoon;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout endSessionButton;

  @NonNull
  public final TextView endSessionButtonTitle;

  @NonNull
  public final TextView evConnectorDisplayNameValue;

  @NonNull
  public final AppCompatButton extendSessionButton;

  /**
   * Stores the nested binding that ViewParkingSessionHeaderOhBinding.bind built from the view with
   * id header, not that view itself.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final TextView lblEvConnectorDisplayName;

  @NonNull
  public final TextView lblPayment;

  @NonNull
  public final TextView lblVehicle;

  /**
   * Nested binding built from the view with id loginRequireContainer, following the same pattern
   * as header.
   */
  @NonNull
  public final ViewParkingSessionLoginRequiredBinding loginRequireContainer;

  @NonNull
  public final ConstraintLayout notificationSettingContainer;

  /**
   * Declared only as View, so only View methods are available without a cast; reminderRow and the
   * five separators are typed the same way.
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
  public final TextView tSpendDuration;

  @NonNull
  public final TextView tvConvenienceFee;

  @NonNull
  public final TextView tvEvSessionStatus;

  @NonNull
  public final TextView tvParkingDuration;

  @NonNull
  public final TextView tvParkingDurationTitle;

  @NonNull
  public final TextView tvParkingEndTimeLabel;

  @NonNull
  public final TextView tvParkingRemaining;

  @NonNull
  public final TextView tvReminder;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView vehicleVrm;

  /**
   * Private, so instances come only from bind, which checks each looked-up view for null before
   * calling this; the arguments follow the same order as the fields.
   */
  private FragmentParkingSessionActiveBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull LinearLayout buttonsPanelContainer, @NonNull Chip chipTimeRemainingEndingSoon,
      @NonNull ConstraintLayout content, @NonNull LinearLayout endSessionButton,
      @NonNull TextView endSessionButtonTitle, @NonNull TextView evConnectorDisplayNameValue,
      @NonNull AppCompatButton extendSessionButton, @NonNull ViewParkingSessionHeaderOhBinding header,
      @NonNull TextView lblEvConnectorDisplayName, @NonNull TextView lblPayment,
      @NonNull TextView lblVehicle, @NonNull ViewParkingSessionLoginRequiredBinding loginRequireContainer,
      @NonNull ConstraintLayout notificationSettingContainer, @NonNull View paymentRow,
      @NonNull TextView paymentValue, @NonNull ProgressBar progress,
      @NonNull ImageView reminderRightChevron, @NonNull View reminderRow,
      @NonNull TextView reminderValue, @NonNull View separator0, @NonNull View separator1,
      @NonNull View separator2, @NonNull View separator3, @NonNull View separator4,
      @NonNull TextView tSpendDuration, @NonNull TextView tvConvenienceFee,
      @NonNull TextView tvEvSessionStatus, @NonNull TextView tvParkingDuration,
      @NonNull TextView tvParkingDurationTitle, @NonNull TextView tvParkingEndTimeLabel,
      @NonNull TextView tvParkingRemaining, @NonNull TextView tvReminder,
      @NonNull TextView tvTotalPrice, @NonNull TextView vehicleVrm) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.buttonsPanelContainer = buttonsPanelContainer;
    this.chipTimeRemainingEndingSoon = chipTimeRemainingEndingSoon;
    this.content = content;
    this.endSessionButton = endSessionButton;
    this.endSessionButtonTitle = endSessionButtonTitle;
    this.evConnectorDisplayNameValue = evConnectorDisplayNameValue;
    this.extendSessionButton = extendSessionButton;
    this.header = header;
    this.lblEvConnectorDisplayName = lblEvConnectorDisplayName;
    this.lblPayment = lblPayment;
    this.lblVehicle = lblVehicle;
    this.loginRequireContainer = loginRequireContainer;
    this.notificationSettingContainer = notificationSettingContainer;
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
    this.tSpendDuration = tSpendDuration;
    this.tvConvenienceFee = tvConvenienceFee;
    this.tvEvSessionStatus = tvEvSessionStatus;
    this.tvParkingDuration = tvParkingDuration;
    this.tvParkingDurationTitle = tvParkingDurationTitle;
    this.tvParkingEndTimeLabel = tvParkingEndTimeLabel;
    this.tvParkingRemaining = tvParkingRemaining;
    this.tvReminder = tvReminder;
    this.tvTotalPrice = tvTotalPrice;
    this.vehicleVrm = vehicleVrm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the object that was passed to bind, narrowed to LinearLayout.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentParkingSessionActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingSessionActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent while leaving the attach step to the lines below.
    View root = inflater.inflate(R.layout.fragment_parking_session_active, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned object refers to the same views that now sit
    // in parent.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id. The first missing one ends the search and is
   * named in the exception, and the ones after it are not checked. For example, if
   * bottomShadowView and buttonsPanel exist but buttonsPanelContainer does not, id holds
   * R.id.buttonsPanelContainer at the break, and the message names that id.
   */
  @NonNull
  public static FragmentParkingSessionActiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: break missingId leaves the block, skipping the return at its end and reaching
    // the throw below it.
    missingId: {
      id = R.id.bottomShadowView;
      // findChildViewById returns null when no view with this id is found under rootView.
      // Assigning the result to a typed local also casts it, so a view with this id but a
      // different class fails with ClassCastException instead.
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      LinearLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.buttonsPanelContainer;
      LinearLayout buttonsPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanelContainer == null) {
        break missingId;
      }

      id = R.id.chipTimeRemainingEndingSoon;
      Chip chipTimeRemainingEndingSoon = ViewBindings.findChildViewById(rootView, id);
      if (chipTimeRemainingEndingSoon == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.endSessionButton;
      LinearLayout endSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (endSessionButton == null) {
        break missingId;
      }

      id = R.id.endSessionButtonTitle;
      TextView endSessionButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (endSessionButtonTitle == null) {
        break missingId;
      }

      id = R.id.evConnectorDisplayNameValue;
      TextView evConnectorDisplayNameValue = ViewBindings.findChildViewById(rootView, id);
      if (evConnectorDisplayNameValue == null) {
        break missingId;
      }

      id = R.id.extendSessionButton;
      AppCompatButton extendSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (extendSessionButton == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View and then wrapped, because the header field stores a nested
      // binding rather than the view.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Runs only once headerView has passed the null check, so the nested bind always receives a
      // real view.
      ViewParkingSessionHeaderOhBinding header = ViewParkingSessionHeaderOhBinding.bind(headerView);

      id = R.id.lblEvConnectorDisplayName;
      TextView lblEvConnectorDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (lblEvConnectorDisplayName == null) {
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
      View loginRequireContainerView = ViewBindings.findChildViewById(rootView, id);
      if (loginRequireContainerView == null) {
        break missingId;
      }
      // Same pattern as header: the container view is wrapped in its own binding only after its
      // null check.
      ViewParkingSessionLoginRequiredBinding loginRequireContainer = ViewParkingSessionLoginRequiredBinding.bind(loginRequireContainerView);

      id = R.id.notificationSettingContainer;
      ConstraintLayout notificationSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingContainer == null) {
        break missingId;
      }

      id = R.id.paymentRow;
      View paymentRow = ViewBindings.findChildViewById(rootView, id);
      if (paymentRow == null) {
        break missingId;
      }

      // The resource ids mix naming styles, as with payment_value and vehicle_vrm, while the
      // fields use camel case. Renaming an id in the layout means changing the matching R.id
      // reference here.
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

      id = R.id.reminderValue;
      TextView reminderValue = ViewBindings.findChildViewById(rootView, id);
      if (reminderValue == null) {
        break missingId;
      }

      // All five separators are required, so removing any of them from the layout makes bind throw
      // with that separator's id.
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

      id = R.id.tSpendDuration;
      TextView tSpendDuration = ViewBindings.findChildViewById(rootView, id);
      if (tSpendDuration == null) {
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

      id = R.id.tvParkingDurationTitle;
      TextView tvParkingDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingDurationTitle == null) {
        break missingId;
      }

      id = R.id.tvParkingEndTimeLabel;
      TextView tvParkingEndTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingEndTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvParkingRemaining;
      TextView tvParkingRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingRemaining == null) {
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

      // Last required lookup; only if every check above passed does control reach the return
      // below.
      id = R.id.vehicle_vrm;
      TextView vehicleVrm = ViewBindings.findChildViewById(rootView, id);
      if (vehicleVrm == null) {
        break missingId;
      }

      // The cast happens only after all lookups succeed. A root that is not a LinearLayout fails
      // here with ClassCastException rather than with the missing-view exception.
      return new FragmentParkingSessionActiveBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, buttonsPanelContainer, chipTimeRemainingEndingSoon, content,
          endSessionButton, endSessionButtonTitle, evConnectorDisplayNameValue,
          extendSessionButton, header, lblEvConnectorDisplayName, lblPayment, lblVehicle,
          loginRequireContainer, notificationSettingContainer, paymentRow, paymentValue, progress,
          reminderRightChevron, reminderRow, reminderValue, separator0, separator1, separator2,
          separator3, separator4, tSpendDuration, tvConvenienceFee, tvEvSessionStatus,
          tvParkingDuration, tvParkingDurationTitle, tvParkingEndTimeLabel, tvParkingRemaining,
          tvReminder, tvTotalPrice, vehicleVrm);
    }
    // Turns the numeric id into its full resource name for the message, for example
    // "com.jalvoria.mobile.appyparking:id/progress". Resources.NotFoundException is thrown instead
    // if id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException whose message holds the full
    // resource name of the first id that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

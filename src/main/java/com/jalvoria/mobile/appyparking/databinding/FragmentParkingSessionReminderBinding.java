/*
 * Ties the views of the parking-session reminder layout to typed fields, so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated tree to bind. Both paths end in bind, which
 * resolves eight views in a fixed order and only then builds the instance through the private
 * constructor. The header child is not kept as a plain view; it is wrapped in its own binding. If
 * any expected view is absent, bind stops at the first one and throws, so no partly filled
 * instance is ever returned.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView;

public final class FragmentParkingSessionReminderBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout. It is kept private and handed out only through getRoot,
   * and its LinearLayout type comes from the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final DurationPickerView durationPickerValue;

  /**
   * Holds the nested binding built from the header view, not the header view itself.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout updateExpiryReminderDurationButton;

  @NonNull
  public final TextView updateReminderLabel;

  /**
   * Private, so bind is the only way to create an instance, and every argument has passed its null
   * check before it arrives here.
   */
  private FragmentParkingSessionReminderBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull DurationPickerView durationPickerValue,
      @NonNull ViewParkingSessionHeaderOhBinding header, @NonNull ProgressBar progress,
      @NonNull LinearLayout updateExpiryReminderDurationButton,
      @NonNull TextView updateReminderLabel) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.durationPickerValue = durationPickerValue;
    this.header = header;
    this.progress = progress;
    this.updateExpiryReminderDurationButton = updateExpiryReminderDurationButton;
    this.updateReminderLabel = updateReminderLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingSessionReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingSessionReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent fixed at false even when the caller asked to attach. The parent
    // is still passed so the root gets layout parameters from it, and attaching happens separately
    // below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_parking_session_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingSessionReminderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching. When a lookup returns null and breaks out of
    // this labeled block, id still names the missing view. Lookups run top to bottom and stop at
    // the first absence.
    missingId: {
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

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.durationPickerValue;
      DurationPickerView durationPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValue == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header subtree is bound through its own binding class at this point, before progress
      // and the later ids are looked up.
      ViewParkingSessionHeaderOhBinding headerBinding = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.update_expiry_reminder_duration_button;
      LinearLayout updateExpiryReminderDurationButton = ViewBindings.findChildViewById(rootView, id);
      if (updateExpiryReminderDurationButton == null) {
        break missingId;
      }

      id = R.id.updateReminderLabel;
      TextView updateReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (updateReminderLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentParkingSessionReminderBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, durationPickerValue, headerBinding, progress,
          updateExpiryReminderDurationButton, updateReminderLabel);
    }
    // Reached only after a break. For example, with no progress view in the tree, id holds
    // R.id.progress, and the message ends with its full resource name in the form
    // package:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

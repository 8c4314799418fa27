/*
 * Binds the fragment_parking_duration layout to typed fields, using the same pattern as the
 * duration-and-operating-hours binding but with fewer views. These are a duration picker, a header
 * wrapped in ViewParkingSessionHeaderBinding, and a single nextButton. inflate produces the view
 * tree, bind resolves each required child by id and hands the results to the private constructor,
 * and a missing view ends in a NullPointerException naming its id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView;

public final class FragmentParkingDurationBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts its argument to LinearLayout, so
   * any other root type fails with ClassCastException.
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
   * A nested binding whose type is the plain session header, which differs from the header binding
   * used by the operating-hours variant.
   */
  @NonNull
  public final ViewParkingSessionHeaderBinding header;

  @NonNull
  public final AppCompatButton nextButton;

  private FragmentParkingDurationBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull DurationPickerView durationPickerValue,
      @NonNull ViewParkingSessionHeaderBinding header, @NonNull AppCompatButton nextButton) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.durationPickerValue = durationPickerValue;
    this.header = header;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so bind receives the layout's own root rather than the parent. A
    // true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_parking_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingDurationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id of the missing view.
    int id;
    // Lookups run in a fixed order, so only the first missing view is reported; if header and
    // nextButton are both absent, the message names header.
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
      // The header's own children are resolved by its binding's bind, not by the lookups in this
      // method.
      ViewParkingSessionHeaderBinding headerBinding = ViewParkingSessionHeaderBinding.bind(header);

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires a LinearLayout root.
      return new FragmentParkingDurationBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, durationPickerValue, headerBinding, nextButton);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into a
    // readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

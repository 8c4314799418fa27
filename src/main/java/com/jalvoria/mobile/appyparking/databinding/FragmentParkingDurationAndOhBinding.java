/*
 * Binds the fragment_parking_duration_and_oh layout to typed fields. inflate turns the layout
 * resource into views, bind looks up every required child by id, and the private constructor
 * stores the results so callers reach each view without their own lookups. The two included
 * layouts, header and operatingHoursLayoutScroll, are wrapped in their own binding classes rather
 * than kept as plain views. If a required view is absent, bind throws a NullPointerException
 * naming it instead of returning a partial binding.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView;

public final class FragmentParkingDurationAndOhBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot; bind casts its argument to
   * LinearLayout, so a layout whose root is another view type fails with ClassCastException
   * instead of building a binding.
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

  @NonNull
  public final View durationPickerValueBottomDivider;

  @NonNull
  public final View durationPickerValueTopDivider;

  /**
   * Nested binding for the included header layout, so the header's children are reached through
   * its own fields rather than through a raw View.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final View layoutOhTopDivider;

  @NonNull
  public final View layoutOhbottomDivider;

  /**
   * Nested binding for the layout included under the operatingHoursLayoutScroll id; that id is the
   * one placed on the include, and its root view is what gets bound.
   */
  @NonNull
  public final LayoutOperatingHoursBinding operatingHoursLayoutScroll;

  @NonNull
  public final LinearLayout operatingHoursWarningBanner;

  @NonNull
  public final LinearLayout operatingHoursWarningBannerContainer;

  @NonNull
  public final TextView operatingHoursWarningBannerMessage;

  @NonNull
  public final AppCompatButton resetButton;

  @NonNull
  public final AppCompatButton selectButton;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so every field is non-null
   * for the life of the binding.
   */
  private FragmentParkingDurationAndOhBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull DurationPickerView durationPickerValue,
      @NonNull View durationPickerValueBottomDivider, @NonNull View durationPickerValueTopDivider,
      @NonNull ViewParkingSessionHeaderOhBinding header, @NonNull View layoutOhTopDivider,
      @NonNull View layoutOhbottomDivider,
      @NonNull LayoutOperatingHoursBinding operatingHoursLayoutScroll,
      @NonNull LinearLayout operatingHoursWarningBanner,
      @NonNull LinearLayout operatingHoursWarningBannerContainer,
      @NonNull TextView operatingHoursWarningBannerMessage, @NonNull AppCompatButton resetButton,
      @NonNull AppCompatButton selectButton) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.durationPickerValue = durationPickerValue;
    this.durationPickerValueBottomDivider = durationPickerValueBottomDivider;
    this.durationPickerValueTopDivider = durationPickerValueTopDivider;
    this.header = header;
    this.layoutOhTopDivider = layoutOhTopDivider;
    this.layoutOhbottomDivider = layoutOhbottomDivider;
    this.operatingHoursLayoutScroll = operatingHoursLayoutScroll;
    this.operatingHoursWarningBanner = operatingHoursWarningBanner;
    this.operatingHoursWarningBannerContainer = operatingHoursWarningBannerContainer;
    this.operatingHoursWarningBannerMessage = operatingHoursWarningBannerMessage;
    this.resetButton = resetButton;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingDurationAndOhBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container, and
    // the caller must attach the returned root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingDurationAndOhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false always returns the layout's own root, which bind needs;
    // with true the parent would come back instead. Attachment is then done by hand, so
    // attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.fragment_parking_duration_and_oh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingDurationAndOhBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id of the missing view.
    int id;
    // Lookups run in a fixed order, so when several views are missing the exception names the
    // first in this order; if both bottomShadowView and buttonsPanel are absent, only
    // bottomShadowView is reported.
    missingId: {
      id = R.id.bottomShadowView;
      // findChildViewById searches below rootView rather than rootView itself. Its generic result
      // is cast to the declared type at this assignment, so a view with the right id but a
      // different class fails with ClassCastException.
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

      id = R.id.durationPickerValueBottomDivider;
      View durationPickerValueBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValueBottomDivider == null) {
        break missingId;
      }

      id = R.id.durationPickerValueTopDivider;
      View durationPickerValueTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValueTopDivider == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because its concrete type comes from the included layout; the
      // following bind call resolves the header's own children.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewParkingSessionHeaderOhBinding headerBinding = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.layoutOhTopDivider;
      View layoutOhTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (layoutOhTopDivider == null) {
        break missingId;
      }

      id = R.id.layoutOhbottomDivider;
      View layoutOhbottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (layoutOhbottomDivider == null) {
        break missingId;
      }

      id = R.id.operatingHoursLayoutScroll;
      View operatingHoursLayoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursLayoutScroll == null) {
        break missingId;
      }
      // Same pattern as the header: the include's root is found here, and lookup of its inner
      // views is left to that layout's binding.
      LayoutOperatingHoursBinding operatingHoursLayoutScrollBinding = LayoutOperatingHoursBinding.bind(operatingHoursLayoutScroll);

      id = R.id.operatingHoursWarningBanner;
      LinearLayout operatingHoursWarningBanner = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursWarningBanner == null) {
        break missingId;
      }

      id = R.id.operatingHoursWarningBannerContainer;
      LinearLayout operatingHoursWarningBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursWarningBannerContainer == null) {
        break missingId;
      }

      id = R.id.operatingHoursWarningBannerMessage;
      TextView operatingHoursWarningBannerMessage = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursWarningBannerMessage == null) {
        break missingId;
      }

      id = R.id.resetButton;
      AppCompatButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.selectButton;
      AppCompatButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root must be a LinearLayout for this
      // cast to succeed.
      return new FragmentParkingDurationAndOhBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, durationPickerValue, durationPickerValueBottomDivider,
          durationPickerValueTopDivider, headerBinding, layoutOhTopDivider, layoutOhbottomDivider,
          operatingHoursLayoutScrollBinding, operatingHoursWarningBanner,
          operatingHoursWarningBannerContainer, operatingHoursWarningBannerMessage, resetButton,
          selectButton);
    }
    // Reached only through a break, so id still holds the id of the lookup that failed;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

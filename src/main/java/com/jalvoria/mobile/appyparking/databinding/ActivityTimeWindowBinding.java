/*
 * Gives typed access to the time window screen: navigation button and title, arrival and stay
 * length values, a date-time picker, a duration picker, an error container, and apply, cancel and
 * reset controls. inflate creates the layout and passes its root to bind. bind checks ten ids in
 * order and constructs the binding only once all of them are present. Any absent id ends the
 * checks with a NullPointerException naming that resource, and a root that is not a LinearLayout
 * fails at the final cast.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DateTimePickerView;
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView;

public final class ActivityTimeWindowBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton applyButton;

  @NonNull
  public final TextView arrivalValue;

  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * A custom picker view type; the layout must place a view of this class under its id for bind to
   * succeed.
   */
  @NonNull
  public final DateTimePickerView dateTimePickerValue;

  @NonNull
  public final DurationPickerView durationPickerValue;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final ImageView navigationButton;

  @NonNull
  public final TextView navigationTitle;

  /**
   * Typed as TextView, so only TextView and View methods are available on it without a cast.
   */
  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView stayLengthValue;

  /**
   * Private, so the only way to get an instance is through bind after all ten lookups pass.
   */
  private ActivityTimeWindowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton applyButton, @NonNull TextView arrivalValue,
      @NonNull AppCompatButton cancelButton, @NonNull DateTimePickerView dateTimePickerValue,
      @NonNull DurationPickerView durationPickerValue, @NonNull LinearLayout errorContainer,
      @NonNull ImageView navigationButton, @NonNull TextView navigationTitle,
      @NonNull TextView resetButton, @NonNull TextView stayLengthValue) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.arrivalValue = arrivalValue;
    this.cancelButton = cancelButton;
    this.dateTimePickerValue = dateTimePickerValue;
    this.durationPickerValue = durationPickerValue;
    this.errorContainer = errorContainer;
    this.navigationButton = navigationButton;
    this.navigationTitle = navigationTitle;
    this.resetButton = resetButton;
    this.stayLengthValue = stayLengthValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no layout parameters from a container and stays detached
    // until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout parameters; the manual attach below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_time_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeWindowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.applyButton;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent, which causes the break.
      AppCompatButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.arrivalValue;
      TextView arrivalValue = ViewBindings.findChildViewById(rootView, id);
      if (arrivalValue == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dateTimePickerValue;
      // The lookup's result takes the variable's type; a view of another class under this id fails
      // here with ClassCastException rather than with the missing-id report.
      DateTimePickerView dateTimePickerValue = ViewBindings.findChildViewById(rootView, id);
      if (dateTimePickerValue == null) {
        break missingId;
      }

      id = R.id.durationPickerValue;
      DurationPickerView durationPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValue == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.navigationTitle;
      TextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.stayLengthValue;
      TextView stayLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (stayLengthValue == null) {
        break missingId;
      }

      // Runs only after every id was found; the root must itself be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActivityTimeWindowBinding((LinearLayout) rootView, applyButton, arrivalValue,
          cancelButton, dateTimePickerValue, durationPickerValue, errorContainer, navigationButton,
          navigationTitle, resetButton, stayLengthValue);
    }
    // id still holds the id whose lookup failed. Example: if arrivalValue and resetButton are both
    // absent, the checks stop at arrivalValue, so only arrivalValue is named, as
    // package:id/arrivalValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

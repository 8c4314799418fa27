/*
 * Binds R.layout.view_duration_picker: a LinearLayout root with an HourScrollPickerView, a
 * MinutesScrollPickerView and a title TextView. bind searches for them in that order, stops at the
 * first missing ID, and reports it by name in a NullPointerException.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.HourScrollPickerView;
import com.jalvoria.mobile.appyparking.core.util.picker.MinutesScrollPickerView;

public final class ViewDurationPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares the ID hoursPicker with ViewDatePickerBinding, which binds it as
   * TimeOfDayScrollPickerView. Here the lookup casts to HourScrollPickerView, so the view under
   * this ID in this layout must be of that class.
   */
  @NonNull
  public final HourScrollPickerView hoursPicker;

  @NonNull
  public final MinutesScrollPickerView minutesPicker;

  @NonNull
  public final TextView viewDurationPickerTitle;

  private ViewDurationPickerBinding(@NonNull LinearLayout rootView,
      @NonNull HourScrollPickerView hoursPicker, @NonNull MinutesScrollPickerView minutesPicker,
      @NonNull TextView viewDurationPickerTitle) {
    this.rootView = rootView;
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
    this.viewDurationPickerTitle = viewDurationPickerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDurationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDurationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach set to false, and parent only supplies layout parameters.
    // attachToParent true adds the root below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_duration_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDurationPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.hoursPicker;
      // A view with this ID but of another class throws ClassCastException from the generic
      // lookup, not the missing-view exception below.
      HourScrollPickerView hoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (hoursPicker == null) {
        break missingId;
      }

      id = R.id.minutesPicker;
      MinutesScrollPickerView minutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (minutesPicker == null) {
        break missingId;
      }

      id = R.id.viewDurationPickerTitle;
      TextView viewDurationPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewDurationPickerTitle == null) {
        break missingId;
      }

      return new ViewDurationPickerBinding((LinearLayout) rootView, hoursPicker, minutesPicker,
          viewDurationPickerTitle);
    }
    // id is the last ID set before the break. For example, with both pickers present but no title,
    // it holds R.id.viewDurationPickerTitle and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.view_date_picker: a LinearLayout root with a DateScrollPickerView for days and
 * two TimeOfDayScrollPickerView instances for hours and minutes. bind looks up the three pickers
 * in that order and stops at the first missing one, whose ID name goes into the
 * NullPointerException.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DateScrollPickerView;
import com.jalvoria.mobile.appyparking.core.util.picker.TimeOfDayScrollPickerView;

public final class ViewDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateScrollPickerView daysPicker;

  /**
   * ViewDurationPickerBinding also binds the IDs hoursPicker and minutesPicker, but casts them to
   * HourScrollPickerView and MinutesScrollPickerView. The class used here must match the view this
   * layout places under each ID.
   */
  @NonNull
  public final TimeOfDayScrollPickerView hoursPicker;

  @NonNull
  public final TimeOfDayScrollPickerView minutesPicker;

  private ViewDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull DateScrollPickerView daysPicker, @NonNull TimeOfDayScrollPickerView hoursPicker,
      @NonNull TimeOfDayScrollPickerView minutesPicker) {
    this.rootView = rootView;
    this.daysPicker = daysPicker;
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call. With attachToParent true, the root is added below, and
    // a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDatePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.daysPicker;
      DateScrollPickerView daysPicker = ViewBindings.findChildViewById(rootView, id);
      if (daysPicker == null) {
        break missingId;
      }

      id = R.id.hoursPicker;
      // The generic lookup casts to the declared type. A hoursPicker of another class throws
      // ClassCastException here instead of being reported as missing.
      TimeOfDayScrollPickerView hoursPicker = ViewBindings.findChildViewById(rootView, id);
      if (hoursPicker == null) {
        break missingId;
      }

      id = R.id.minutesPicker;
      TimeOfDayScrollPickerView minutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (minutesPicker == null) {
        break missingId;
      }

      return new ViewDatePickerBinding((LinearLayout) rootView, daysPicker, hoursPicker,
          minutesPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

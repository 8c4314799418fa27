/*
 * Wraps the view_fuel_type_filter_item layout, whose LinearLayout root must contain one
 * MaterialAutoCompleteTextView with id filterFuelType. inflate creates the view and delegates to
 * bind, which checks for that single child and builds the binding around it. bind throws if the
 * child is missing.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class ViewFuelTypeFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView filterFuelType;

  private ViewFuelTypeFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView filterFuelType) {
    this.rootView = rootView;
    this.filterFuelType = filterFuelType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFuelTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFuelTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is left to the next step so that the
    // returned view is the layout's own root.
    View root = inflater.inflate(R.layout.view_fuel_type_filter_item, parent, false);
    // parent must be non-null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFuelTypeFilterItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // With a single lookup, any break can only mean that filterFuelType is missing.
    missingId: {
      id = R.id.filterFuelType;
      MaterialAutoCompleteTextView filterFuelType = ViewBindings.findChildViewById(rootView, id);
      if (filterFuelType == null) {
        break missingId;
      }

      // The root must be a LinearLayout; other root types throw ClassCastException.
      return new ViewFuelTypeFilterItemBinding((LinearLayout) rootView, filterFuelType);
    }
    // Converts the id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

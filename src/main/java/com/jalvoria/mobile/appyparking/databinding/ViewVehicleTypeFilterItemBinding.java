/*
 * Binds the vehicle-type filter row: inflate creates R.layout.view_vehicle_type_filter_item and
 * bind finds its MaterialAutoCompleteTextView, storing it beside the LinearLayout root. If that
 * view is missing, bind throws instead of returning a binding.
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

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.view_vehicle_type_filter_item with a LinearLayout root.
 */
public final class ViewVehicleTypeFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView filterVehicleType;

  /**
   * Private, so instances come only from bind with the view already found.
   */
  private ViewVehicleTypeFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView filterVehicleType) {
    this.rootView = rootView;
    this.filterVehicleType = filterVehicleType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVehicleTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies the root's layout params; it must be non-null when attachToParent is true,
   * since addView is called on it.
   */
  @NonNull
  public static ViewVehicleTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root stays the layout's LinearLayout rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_vehicle_type_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root with a view of id filterVehicleType beneath it; otherwise
   * ClassCastException or NullPointerException is thrown.
   */
  @NonNull
  public static ViewVehicleTypeFilterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filterVehicleType;
      MaterialAutoCompleteTextView filterVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (filterVehicleType == null) {
        break missingId;
      }

      return new ViewVehicleTypeFilterItemBinding((LinearLayout) rootView, filterVehicleType);
    }
    // The only lookup has failed, so id is R.id.filterVehicleType and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

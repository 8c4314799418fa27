/*
 * Wraps the inflated parking_info_preview_divider layout so callers reach its root through the
 * ViewBinding interface. The layout exposes no child views, so bind only checks the view for null
 * and stores it, and both inflate overloads end in bind.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class ParkingInfoPreviewDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ParkingInfoPreviewDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ParkingInfoPreviewDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParkingInfoPreviewDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.parking_info_preview_divider, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ParkingInfoPreviewDividerBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null from a Java caller, so a null root fails here at
    // once, naming the parameter, rather than later in getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ParkingInfoPreviewDividerBinding(rootView);
  }
}

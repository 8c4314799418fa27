/*
 * Wraps the root LinearLayout of the fragment_dialog_missing_location_permission layout. The
 * binding holds no child views, so bind only checks the root and casts it. Both inflate methods
 * finish in bind, and the one-argument form inflates without a parent.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentDialogMissingLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDialogMissingLocationPermissionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogMissingLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogMissingLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_missing_location_permission, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogMissingLocationPermissionBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming the parameter, before the cast below can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new FragmentDialogMissingLocationPermissionBinding((LinearLayout) rootView);
  }
}

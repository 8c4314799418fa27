/*
 * Wraps the view_parking_preferences_filter_item layout but exposes only its LinearLayout root,
 * with no child fields. inflate creates the view and passes it to bind. bind does no id lookups
 * and simply checks for null and casts.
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

public final class ViewParkingPreferencesFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewParkingPreferencesFilterItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingPreferencesFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewParkingPreferencesFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent.
    View root = inflater.inflate(R.layout.view_parking_preferences_filter_item, parent, false);
    // parent must be non-null for this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingPreferencesFilterItemBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is this explicit null test, which throws a
    // NullPointerException whose message is the word rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null view is accepted as long as it is a LinearLayout; other types throw
    // ClassCastException.
    return new ViewParkingPreferencesFilterItemBinding((LinearLayout) rootView);
  }
}

/*
 * Wraps the list-footer layout, whose FrameLayout root holds a single ParkingDetailItemView.
 * Inflation goes through bind. bind finds that child by ID and fails with its resource name if it
 * is absent, or with a ClassCastException if the root is not a FrameLayout.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemView;

public final class ViewParkingSessionListFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only required child; bind throws if no view with the item ID is found.
   */
  @NonNull
  public final ParkingDetailItemView item;

  private ViewParkingSessionListFooterBinding(@NonNull FrameLayout rootView,
      @NonNull ParkingDetailItemView item) {
    this.rootView = rootView;
    this.item = item;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added with addView
   * after inflating.
   */
  @NonNull
  public static ViewParkingSessionListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionListFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, a failure always reports the item ID.
      id = R.id.item;
      ParkingDetailItemView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      return new ViewParkingSessionListFooterBinding((FrameLayout) rootView, item);
    }
    // getResourceName gives the message a readable name instead of the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

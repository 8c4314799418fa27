/*
 * Binds the no-data nearest-parking layout: inflate creates it from
 * R.layout.no_data_nearest_parking and hands the root to bind. bind finds five child views, the
 * two LinearLayouts, the close image, the title and the zoom button, and keeps them in final
 * fields beside the ConstraintLayout root. A missing id makes bind throw, naming that id, so every
 * returned binding is complete.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.no_data_nearest_parking with a ConstraintLayout root.
 */
public final class NoDataNearestParkingBinding implements ViewBinding {
  /**
   * The ConstraintLayout at the top of the layout, returned by getRoot for the caller to add to a
   * view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView headerLayoutCloseButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final AppCompatButton zoomToNearbyParkingButton;

  /**
   * Reachable only through bind, once every lookup has succeeded; the fields never change
   * afterwards.
   */
  private NoDataNearestParkingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout headerLayout,
      @NonNull ImageView headerLayoutCloseButton, @NonNull TextView titleLabel,
      @NonNull AppCompatButton zoomToNearbyParkingButton) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.headerLayout = headerLayout;
    this.headerLayoutCloseButton = headerLayoutCloseButton;
    this.titleLabel = titleLabel;
    this.zoomToNearbyParkingButton = zoomToNearbyParkingButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and has no layout params from a
   * container.
   */
  @NonNull
  public static NoDataNearestParkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent shapes the root's layout params; attachToParent true with a null parent
   * fails at addView.
   */
  @NonNull
  public static NoDataNearestParkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so root stays the layout's
    // ConstraintLayout, not the parent.
    View root = inflater.inflate(R.layout.no_data_nearest_parking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the views in the order below; the first null breaks to the throw, and later ids are not
   * checked. A root of another type fails the cast.
   */
  @NonNull
  public static NoDataNearestParkingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerLayoutCloseButton;
      ImageView headerLayoutCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutCloseButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.zoomToNearbyParkingButton;
      AppCompatButton zoomToNearbyParkingButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomToNearbyParkingButton == null) {
        break missingId;
      }

      return new NoDataNearestParkingBinding((ConstraintLayout) rootView, bottomLayout,
          headerLayout, headerLayoutCloseButton, titleLabel, zoomToNearbyParkingButton);
    }
    // Uses the id left from the failed lookup to build a message with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the custom_map_trip_progress_view layout's exit button and its three text views for
 * arrival time, distance remaining and time remaining to final fields. Callers inflate through
 * inflate or pass an existing root to bind. bind looks up the four views in order and throws a
 * NullPointerException naming the first one absent.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.button.MaterialButton;

public final class CustomMapTripProgressViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton exitButton;

  @NonNull
  public final TextView txtArrivalTime;

  @NonNull
  public final TextView txtDistanceRemaining;

  @NonNull
  public final TextView txtTimeRemaining;

  /**
   * Three parameters are TextView, so their order must match the call in bind or the values would
   * land in the wrong fields.
   */
  private CustomMapTripProgressViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton exitButton, @NonNull TextView txtArrivalTime,
      @NonNull TextView txtDistanceRemaining, @NonNull TextView txtTimeRemaining) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.txtArrivalTime = txtArrivalTime;
    this.txtDistanceRemaining = txtDistanceRemaining;
    this.txtTimeRemaining = txtTimeRemaining;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is inflated without container layout parameters and left detached.
   */
  @NonNull
  public static CustomMapTripProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because attachment calls
   * parent.addView.
   */
  @NonNull
  public static CustomMapTripProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps bind's input the layout root, not parent; attachment happens
    // separately below.
    View root = inflater.inflate(R.layout.custom_map_trip_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first absent id, or ClassCastException if the root is not
   * a ConstraintLayout or exit_button is not a MaterialButton.
   */
  @NonNull
  public static CustomMapTripProgressViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      // The resource ids use underscores, such as exit_button, while the fields use camel case;
      // lookup goes by the R.id name.
      id = R.id.exit_button;
      MaterialButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.txt_arrival_time;
      TextView txtArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (txtArrivalTime == null) {
        break missingId;
      }

      id = R.id.txt_distance_remaining;
      TextView txtDistanceRemaining = ViewBindings.findChildViewById(rootView, id);
      if (txtDistanceRemaining == null) {
        break missingId;
      }

      id = R.id.txt_time_remaining;
      TextView txtTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeRemaining == null) {
        break missingId;
      }

      return new CustomMapTripProgressViewBinding((ConstraintLayout) rootView, exitButton,
          txtArrivalTime, txtDistanceRemaining, txtTimeRemaining);
    }
    // For example, if only txt_arrival_time is absent, the loop stops at its lookup, so the
    // message names that id and txt_distance_remaining is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

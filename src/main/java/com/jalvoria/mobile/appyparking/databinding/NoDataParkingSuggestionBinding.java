/*
 * Binds the no_data_parking_suggestion layout to typed fields, so callers reach its drag handle,
 * close button, spacer and two text views without looking them up. Either inflate overload builds
 * the view tree and hands its root to bind. bind finds each required child in turn and builds the
 * instance only once all five are found. A missing child stops construction with an exception
 * naming that ID, so every public field is non-null once an instance exists.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class NoDataParkingSuggestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView headerLayoutCloseButton;

  @NonNull
  public final View headerLayoutLeftSpacing;

  @NonNull
  public final TextView titleBottomSpace;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private so that every instance comes through bind, which has already found each view passed in
   * here.
   */
  private NoDataParkingSuggestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dragHandle, @NonNull ImageView headerLayoutCloseButton,
      @NonNull View headerLayoutLeftSpacing, @NonNull TextView titleBottomSpace,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.headerLayoutCloseButton = headerLayoutCloseButton;
    this.headerLayoutLeftSpacing = headerLayoutLeftSpacing;
    this.titleBottomSpace = titleBottomSpace;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDataParkingSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoDataParkingSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is always false, so the parent only supplies layout params;
    // attaching happens below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.no_data_parking_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoDataParkingSuggestionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup first stores its ID in id, so when a break leaves the block, id still names
      // the view that was not found.
      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.headerLayoutCloseButton;
      ImageView headerLayoutCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutCloseButton == null) {
        break missingId;
      }

      id = R.id.headerLayoutLeftSpacing;
      View headerLayoutLeftSpacing = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutLeftSpacing == null) {
        break missingId;
      }

      id = R.id.titleBottomSpace;
      TextView titleBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleBottomSpace == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding any other root type throws
      // ClassCastException instead of the missing-ID error.
      return new NoDataParkingSuggestionBinding((ConstraintLayout) rootView, dragHandle,
          headerLayoutCloseButton, headerLayoutLeftSpacing, titleBottomSpace, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

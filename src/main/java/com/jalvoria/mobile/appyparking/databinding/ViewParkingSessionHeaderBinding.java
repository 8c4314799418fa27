/*
 * Wraps the parking-session header layout, giving typed access to its back and close buttons, drag
 * handle, divider view and title text. Inflation always runs through bind. bind finds the five
 * children in a fixed order and throws on the first that is missing, naming it by resource. The
 * root must be a ConstraintLayout for the final cast to succeed.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backButton;

  /**
   * Typed as a plain View, so bind accepts any view class under the breakLine ID.
   */
  @NonNull
  public final View breakLine;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final ImageView dragHandle;

  /**
   * Bound from the ID tv_title; the field name differs from the ID spelling, so search for
   * tv_title in the layout.
   */
  @NonNull
  public final TextView tvTitle;

  private ViewParkingSessionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backButton, @NonNull View breakLine,
      @NonNull AppCompatImageView closeButton, @NonNull ImageView dragHandle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.breakLine = breakLine;
    this.closeButton = closeButton;
    this.dragHandle = dragHandle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation; attaching is a separate addView
   * step and needs a non-null parent.
   */
  @NonNull
  public static ViewParkingSessionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionHeaderBinding bind(@NonNull View rootView) {
    // Records the ID under lookup, so the error after the block names the first child that was not
    // found. For example, a missing closeButton is reported even if dragHandle and tv_title are
    // also absent.
    int id;
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.breakLine;
      View breakLine = ViewBindings.findChildViewById(rootView, id);
      if (breakLine == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every child is confirmed non-null at this point, matching the @NonNull fields.
      return new ViewParkingSessionHeaderBinding((ConstraintLayout) rootView, backButton, breakLine,
          closeButton, dragHandle, tvTitle);
    }
    // Reached only by a break out of the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

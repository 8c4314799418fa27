/*
 * Binds the welcome screen layout: inflate builds the tree from activity_welcome and hands its
 * root to bind, which looks up five views by ID and stores them as final fields next to the root
 * ConstraintLayout. A missing view stops bind with a NullPointerException carrying the resource
 * name of the first ID, in lookup order, that was not found.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout alreadyHaveAccountBtn;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatButton newAccountBtn;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance has first passed through bind and its null checks.
   */
  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout alreadyHaveAccountBtn, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatButton newAccountBtn, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.alreadyHaveAccountBtn = alreadyHaveAccountBtn;
    this.imageView = imageView;
    this.newAccountBtn = newAccountBtn;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the optional parent only supplies layout params, and addView
    // performs the attach when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource ID.
    int id;
    // Lookups run in the order alreadyHaveAccountBtn, imageView, newAccountBtn, tvMessage,
    // tvTitle; with both imageView and tvTitle absent, id still equals R.id.imageView when the
    // block is left, so only imageView is reported.
    missingId: {
      id = R.id.alreadyHaveAccountBtn;
      // Declared as FrameLayout, so a view with this ID of another class fails with
      // ClassCastException at this assignment rather than through the missing-ID path.
      FrameLayout alreadyHaveAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHaveAccountBtn == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.newAccountBtn;
      AppCompatButton newAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (newAccountBtn == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((ConstraintLayout) rootView, alreadyHaveAccountBtn,
          imageView, newAccountBtn, tvMessage, tvTitle);
    }
    // Reached only through a break, with id holding the missing view's ID; getResourceName
    // converts it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

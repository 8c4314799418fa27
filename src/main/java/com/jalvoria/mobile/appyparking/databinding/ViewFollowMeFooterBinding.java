/*
 * Ties the view_follow_me_footer layout to typed fields: an AppCompatButton and four TextViews
 * inside a ConstraintLayout root. Both inflate overloads funnel into bind. bind fetches the five
 * children by id, in a fixed order, before constructing the binding. A binding exists only when
 * every child was found; otherwise bind throws a NullPointerException naming the first absent id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewFollowMeFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only button in this binding; the other four children are plain TextViews.
   */
  @NonNull
  public final AppCompatButton followMeExitButton;

  @NonNull
  public final TextView tvParkFrom;

  @NonNull
  public final TextView tvStay;

  @NonNull
  public final TextView tvStayDuration;

  @NonNull
  public final TextView tvTime;

  private ViewFollowMeFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton followMeExitButton, @NonNull TextView tvParkFrom,
      @NonNull TextView tvStay, @NonNull TextView tvStayDuration, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.followMeExitButton = followMeExitButton;
    this.tvParkFrom = tvParkFrom;
    this.tvStay = tvStay;
    this.tvStayDuration = tvStayDuration;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFollowMeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form is the same as passing a null parent and false, so the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFollowMeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so that the inflated root, not the parent, is returned and
    // passed to bind.
    View root = inflater.inflate(R.layout.view_follow_me_footer, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFollowMeFooterBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order, so when several views are absent only the first one is
    // reported. For instance, if tvStay and tvTime are both missing, the message names tvStay.
    missingId: {
      id = R.id.followMeExitButton;
      AppCompatButton followMeExitButton = ViewBindings.findChildViewById(rootView, id);
      if (followMeExitButton == null) {
        break missingId;
      }

      id = R.id.tvParkFrom;
      TextView tvParkFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvParkFrom == null) {
        break missingId;
      }

      id = R.id.tvStay;
      TextView tvStay = ViewBindings.findChildViewById(rootView, id);
      if (tvStay == null) {
        break missingId;
      }

      id = R.id.tvStayDuration;
      TextView tvStayDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStayDuration == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if the root is some other view
      // type.
      return new ViewFollowMeFooterBinding((ConstraintLayout) rootView, followMeExitButton,
          tvParkFrom, tvStay, tvStayDuration, tvTime);
    }
    // id still holds the failed lookup because the break skips every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

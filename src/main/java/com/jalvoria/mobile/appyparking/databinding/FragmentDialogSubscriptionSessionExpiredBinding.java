/*
 * Gives typed, non-null access to the six named views of the
 * fragment_dialog_subscription_session_expired layout, whose root is a ConstraintLayout. Both
 * inflate methods finish in bind, which looks up the ids in declaration order. bind returns a
 * binding only when all six views are present, and otherwise throws naming the first missing id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentDialogSubscriptionSessionExpiredBinding implements ViewBinding {
  /**
   * The inflated root; bind casts to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a LinearLayout container rather than a button class; its text lives in the separate
   * getMoreButtonTitle view.
   */
  @NonNull
  public final LinearLayout getMoreButton;

  @NonNull
  public final TextView getMoreButtonTitle;

  /**
   * The close icon is held as an image view; this binding has no separate touch-target view for
   * it.
   */
  @NonNull
  public final AppCompatImageView icClose;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView topSubtitle;

  @NonNull
  public final TextView topTitle;

  private FragmentDialogSubscriptionSessionExpiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout getMoreButton, @NonNull TextView getMoreButtonTitle,
      @NonNull AppCompatImageView icClose, @NonNull AppCompatImageView imageView,
      @NonNull TextView topSubtitle, @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.getMoreButton = getMoreButton;
    this.getMoreButtonTitle = getMoreButtonTitle;
    this.icClose = icClose;
    this.imageView = imageView;
    this.topSubtitle = topSubtitle;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSubscriptionSessionExpiredBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSubscriptionSessionExpiredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; with attachToParent true it must be
    // non-null, because addView is called on it below.
    View root = inflater.inflate(R.layout.fragment_dialog_subscription_session_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSubscriptionSessionExpiredBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Any failed lookup breaks to the throw with id left at that view. For example, if
    // getMoreButton, getMoreButtonTitle and icClose are found but imageView is not, the message
    // names imageView.
    missingId: {
      id = R.id.getMoreButton;
      // Searches the views under rootView and yields null when none has this id.
      LinearLayout getMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (getMoreButton == null) {
        break missingId;
      }

      id = R.id.getMoreButtonTitle;
      TextView getMoreButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (getMoreButtonTitle == null) {
        break missingId;
      }

      id = R.id.icClose;
      AppCompatImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.topSubtitle;
      TextView topSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topSubtitle == null) {
        break missingId;
      }

      id = R.id.topTitle;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all the
      // lookups have passed.
      return new FragmentDialogSubscriptionSessionExpiredBinding((ConstraintLayout) rootView,
          getMoreButton, getMoreButtonTitle, icClose, imageView, topSubtitle, topTitle);
    }
    // Maps the failed numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

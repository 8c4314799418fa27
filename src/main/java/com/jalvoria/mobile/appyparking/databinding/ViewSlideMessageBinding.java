/*
 * Wraps the slide message layout: a constraint layout root with close and image views, a title and
 * subtitle, and a linear title wrapper. Both inflate overloads feed bind, which checks the five
 * children by id in field order. It builds the binding only if all five are present. The views are
 * held in final fields, so a binding always refers to the tree it was built from.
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

public final class ViewSlideMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView messageClose;

  @NonNull
  public final AppCompatImageView messageImage;

  @NonNull
  public final TextView messageSubTitle;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final LinearLayout titleWrapper;

  private ViewSlideMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView messageClose, @NonNull AppCompatImageView messageImage,
      @NonNull TextView messageSubTitle, @NonNull TextView messageTitle,
      @NonNull LinearLayout titleWrapper) {
    this.rootView = rootView;
    this.messageClose = messageClose;
    this.messageImage = messageImage;
    this.messageSubTitle = messageSubTitle;
    this.messageTitle = messageTitle;
    this.titleWrapper = titleWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSlideMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated standalone and returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSlideMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, then attached only when asked, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.view_slide_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSlideMessageBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      id = R.id.messageClose;
      // findChildViewById is generic, so a view at this id of another type throws
      // ClassCastException on assignment rather than reaching the absent-view path.
      AppCompatImageView messageClose = ViewBindings.findChildViewById(rootView, id);
      if (messageClose == null) {
        break missingId;
      }

      id = R.id.messageImage;
      AppCompatImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageSubTitle;
      TextView messageSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageSubTitle == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.titleWrapper;
      LinearLayout titleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (titleWrapper == null) {
        break missingId;
      }

      // The root cast comes last, so the root's type is checked only after all five children
      // resolve.
      return new ViewSlideMessageBinding((ConstraintLayout) rootView, messageClose, messageImage,
          messageSubTitle, messageTitle, titleWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

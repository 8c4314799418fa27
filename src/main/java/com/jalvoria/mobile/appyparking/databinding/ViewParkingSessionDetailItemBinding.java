/*
 * Wraps the parking-session detail-item layout and holds typed references to eleven child views
 * plus the root. The inflate overloads inflate the layout and hand the root to bind. bind resolves
 * the children in a fixed order and stops at the first missing one. Two of the exposed references,
 * containerRoot and the value of getRoot(), are the same root object rather than separate views.
 * Code that changes one of them changes the other.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionDetailItemBinding implements ViewBinding {
  /**
   * The same object is also stored in containerRoot by bind, so the two are interchangeable.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView attention;

  /**
   * Unlike containerRoot, this is a real descendant found by ID, not the root.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Never looked up by ID: bind assigns the root view itself here, so a search for this child
   * would not find it.
   */
  @NonNull
  public final ConstraintLayout containerRoot;

  @NonNull
  public final LinearLayout contentExtra;

  @NonNull
  public final TextView contentExtraTextView;

  @NonNull
  public final LinearLayout defaultTextContainer;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final AppCompatImageView leadingIcon;

  @NonNull
  public final TextView reminderText;

  @NonNull
  public final TextView text;

  @NonNull
  public final AppCompatImageView trailingIcon;

  private ViewParkingSessionDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView attention, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout containerRoot, @NonNull LinearLayout contentExtra,
      @NonNull TextView contentExtraTextView, @NonNull LinearLayout defaultTextContainer,
      @NonNull TextView expiredText, @NonNull AppCompatImageView leadingIcon,
      @NonNull TextView reminderText, @NonNull TextView text,
      @NonNull AppCompatImageView trailingIcon) {
    this.rootView = rootView;
    this.attention = attention;
    this.container = container;
    this.containerRoot = containerRoot;
    this.contentExtra = contentExtra;
    this.contentExtraTextView = contentExtraTextView;
    this.defaultTextContainer = defaultTextContainer;
    this.expiredText = expiredText;
    this.leadingIcon = leadingIcon;
    this.reminderText = reminderText;
    this.text = text;
    this.trailingIcon = trailingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach set to false, so the root gets parent-specific
   * layout parameters without being added; adding happens only when attachToParent is true.
   */
  @NonNull
  public static ViewParkingSessionDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_detail_item, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the missing child for the
    // error message. Checks run top to bottom, so only the first missing view is reported, even if
    // several are absent.
    missingId: {
      id = R.id.attention;
      ImageView attention = ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Takes the root directly, with no null check and no change to id. If rootView is not a
      // ConstraintLayout, the cast throws a ClassCastException here instead of the
      // NullPointerException used for missing children.
      ConstraintLayout containerRoot = (ConstraintLayout) rootView;

      id = R.id.contentExtra;
      LinearLayout contentExtra = ViewBindings.findChildViewById(rootView, id);
      if (contentExtra == null) {
        break missingId;
      }

      id = R.id.contentExtraTextView;
      TextView contentExtraTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentExtraTextView == null) {
        break missingId;
      }

      id = R.id.defaultTextContainer;
      LinearLayout defaultTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultTextContainer == null) {
        break missingId;
      }

      id = R.id.expiredText;
      TextView expiredText = ViewBindings.findChildViewById(rootView, id);
      if (expiredText == null) {
        break missingId;
      }

      id = R.id.leadingIcon;
      AppCompatImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = R.id.reminderText;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.trailingIcon;
      AppCompatImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once through containerRoot, so both fields
      // refer to one view.
      return new ViewParkingSessionDetailItemBinding((ConstraintLayout) rootView, attention,
          container, containerRoot, contentExtra, contentExtraTextView, defaultTextContainer,
          expiredText, leadingIcon, reminderText, text, trailingIcon);
    }
    // Only reached by a break; getResourceName turns the numeric ID into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the parking-session list-item layout and gives typed access to its barrier, text
 * container, expired text, two image views and title. Creation always ends in bind. bind resolves
 * six children in a fixed order, and the first one not found aborts with a NullPointerException
 * that names its resource. The root must be a ConstraintLayout for the final cast.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionItemBinding implements ViewBinding {
  /**
   * Returned by getRoot() with its concrete type, so callers can use ConstraintLayout APIs on it
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper, not a visible child, but bind still requires it to carry the
   * barrier ID.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LinearLayout defaultTextContainer;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final AppCompatImageView leadingIcon;

  /**
   * Declared as an AppCompatImageView, so the view under this ID must be that type or a subclass,
   * or the assignment in bind fails its cast.
   */
  @NonNull
  public final AppCompatImageView radioButton;

  @NonNull
  public final TextView title;

  private ViewParkingSessionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull LinearLayout defaultTextContainer,
      @NonNull TextView expiredText, @NonNull AppCompatImageView leadingIcon,
      @NonNull AppCompatImageView radioButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.defaultTextContainer = defaultTextContainer;
    this.expiredText = expiredText;
    this.leadingIcon = leadingIcon;
    this.radioButton = radioButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies layout parameters during inflation. The root joins it only if
   * attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static ViewParkingSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionItemBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it names the missing child. If both expiredText
    // and title are absent, only expiredText is reported, because it is checked first.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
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

      id = R.id.radioButton;
      AppCompatImageView radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so each @NonNull field gets a real view.
      return new ViewParkingSessionItemBinding((ConstraintLayout) rootView, barrier,
          defaultTextContainer, expiredText, leadingIcon, radioButton, title);
    }
    // Only a break out of the labeled block gets here; getResourceName turns the ID into its
    // readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

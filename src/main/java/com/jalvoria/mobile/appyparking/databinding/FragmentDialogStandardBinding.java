/*
 * Gives typed, non-null access to the nine named views of the fragment_dialog_standard layout,
 * under a FrameLayout root: two text bodies, an image, a close control, two buttons, a checkbox
 * and a title. Callers inflate through one of the two inflate methods, or bind a root they already
 * have. bind checks the ids in declaration order and either returns a binding with every field set
 * or throws naming the first id it could not find.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentDialogStandardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * A second, separate text view in the same layout; it is looked up right after body.
   */
  @NonNull
  public final TextView body2;

  @NonNull
  public final ImageView bodyImage;

  /**
   * The close control's touch area is a FrameLayout, separate from the ImageView that shows the
   * close icon.
   */
  @NonNull
  public final FrameLayout closeButtonTouchTarget;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final AppCompatButton dialogButtonPrimary;

  @NonNull
  public final AppCompatButton dialogButtonSecondary;

  /**
   * A CheckBox, so callers can read or set its checked state directly through this field.
   */
  @NonNull
  public final CheckBox dialogCheckbox;

  @NonNull
  public final TextView title;

  private FragmentDialogStandardBinding(@NonNull FrameLayout rootView, @NonNull TextView body,
      @NonNull TextView body2, @NonNull ImageView bodyImage,
      @NonNull FrameLayout closeButtonTouchTarget, @NonNull ImageView closeImageView,
      @NonNull AppCompatButton dialogButtonPrimary, @NonNull AppCompatButton dialogButtonSecondary,
      @NonNull CheckBox dialogCheckbox, @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.body2 = body2;
    this.bodyImage = bodyImage;
    this.closeButtonTouchTarget = closeButtonTouchTarget;
    this.closeImageView = closeImageView;
    this.dialogButtonPrimary = dialogButtonPrimary;
    this.dialogButtonSecondary = dialogButtonSecondary;
    this.dialogCheckbox = dialogCheckbox;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogStandardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogStandardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order body, body2, bodyImage, closeButtonTouchTarget, closeImageView, the
    // two buttons, dialogCheckbox, then title. If both body2 and title are missing, only body2 is
    // reported, because the break fires at the first failure.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.body2;
      TextView body2 = ViewBindings.findChildViewById(rootView, id);
      if (body2 == null) {
        break missingId;
      }

      id = R.id.bodyImage;
      ImageView bodyImage = ViewBindings.findChildViewById(rootView, id);
      if (bodyImage == null) {
        break missingId;
      }

      id = R.id.closeButtonTouchTarget;
      FrameLayout closeButtonTouchTarget = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonTouchTarget == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.dialogButtonPrimary;
      AppCompatButton dialogButtonPrimary = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonPrimary == null) {
        break missingId;
      }

      id = R.id.dialogButtonSecondary;
      AppCompatButton dialogButtonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSecondary == null) {
        break missingId;
      }

      id = R.id.dialogCheckbox;
      // Returns null when no view under rootView has this id, which ends the lookups.
      CheckBox dialogCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckbox == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentDialogStandardBinding((FrameLayout) rootView, body, body2, bodyImage,
          closeButtonTouchTarget, closeImageView, dialogButtonPrimary, dialogButtonSecondary,
          dialogCheckbox, title);
    }
    // Turns the failed numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to the views of the fragment_dialog_end_sessionsavings layout, so
 * callers use fields instead of repeated id lookups. Callers either inflate the layout through one
 * of the inflate methods, which both finish in bind, or hand an already inflated root straight to
 * bind. bind looks up seven child ids in a fixed order. It builds the instance only when all seven
 * are found, and throws otherwise, so a returned binding never holds a missing view.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvoria.mobile.appyparking.R;

public final class FragmentDialogEndSessionsavingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final LottieAnimationView bodyImage;

  @NonNull
  public final FrameLayout closeButtonTouchTarget;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final AppCompatButton dialogButtonPrimary;

  @NonNull
  public final AppCompatButton dialogButtonSecondary;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only path that creates an instance, and it does so only after every
   * lookup has succeeded.
   */
  private FragmentDialogEndSessionsavingsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView body, @NonNull LottieAnimationView bodyImage,
      @NonNull FrameLayout closeButtonTouchTarget, @NonNull ImageView closeImageView,
      @NonNull AppCompatButton dialogButtonPrimary, @NonNull AppCompatButton dialogButtonSecondary,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.bodyImage = bodyImage;
    this.closeButtonTouchTarget = closeButtonTouchTarget;
    this.closeImageView = closeImageView;
    this.dialogButtonPrimary = dialogButtonPrimary;
    this.dialogButtonSecondary = dialogButtonSecondary;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogEndSessionsavingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogEndSessionsavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens separately below; with
    // attachToParent true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_dialog_end_sessionsavings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogEndSessionsavingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Every break skips the return and lands on the throw, with id still holding the id that just
    // failed. For example, if body is found but bodyImage is not, id equals R.id.bodyImage.
    missingId: {
      id = R.id.body;
      // Searches the views under rootView and returns null when no view has this id.
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bodyImage;
      LottieAnimationView bodyImage = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new FragmentDialogEndSessionsavingsBinding((FrameLayout) rootView, body, bodyImage,
          closeButtonTouchTarget, closeImageView, dialogButtonPrimary, dialogButtonSecondary,
          title);
    }
    // Turns the numeric id into its full resource name, so the message shows a readable name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

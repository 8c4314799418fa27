/*
 * Holds typed references to the views of the email verification failure layout, so callers can
 * reach them without repeated lookups. Instances are made only by bind, which the inflate
 * overloads call after inflating the layout. bind looks up twelve child views by id under the
 * root, in a fixed order, and stops at the first one that is absent. The root must be a
 * ConstraintLayout, since bind casts it to one. Once built, the object only hands out the same
 * view references; it keeps no other state and does no further lookups.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentEmailVerificationFailureBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot with its concrete
   * ConstraintLayout type so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alreadyVerifiedLabel;

  @NonNull
  public final TextView alreadyVerifiedTitle;

  @NonNull
  public final AppCompatImageView failureImage;

  /**
   * The dot and label fields come in three pairs, each filled from its own id, and bind requires
   * all six to be present.
   */
  @NonNull
  public final TextView failureInstructionFirstDot;

  @NonNull
  public final TextView failureInstructionFirstLabel;

  @NonNull
  public final TextView failureInstructionSecondDot;

  @NonNull
  public final TextView failureInstructionSecondLabel;

  @NonNull
  public final TextView failureInstructionThirdDot;

  @NonNull
  public final TextView failureInstructionThirdLabel;

  @NonNull
  public final TextView failureInstructionsTitle;

  @NonNull
  public final TextView failureTitle;

  /**
   * Typed as AppCompatButton, so the view under this id must be that class or a subclass, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatButton resendBtn;

  /**
   * Private, so bind is the only way to get an instance; it passes only views it has already
   * checked for null, which is what makes the NonNull field annotations hold.
   */
  private FragmentEmailVerificationFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alreadyVerifiedLabel, @NonNull TextView alreadyVerifiedTitle,
      @NonNull AppCompatImageView failureImage, @NonNull TextView failureInstructionFirstDot,
      @NonNull TextView failureInstructionFirstLabel,
      @NonNull TextView failureInstructionSecondDot,
      @NonNull TextView failureInstructionSecondLabel,
      @NonNull TextView failureInstructionThirdDot,
      @NonNull TextView failureInstructionThirdLabel,
      @NonNull TextView failureInstructionsTitle, @NonNull TextView failureTitle,
      @NonNull AppCompatButton resendBtn) {
    this.rootView = rootView;
    this.alreadyVerifiedLabel = alreadyVerifiedLabel;
    this.alreadyVerifiedTitle = alreadyVerifiedTitle;
    this.failureImage = failureImage;
    this.failureInstructionFirstDot = failureInstructionFirstDot;
    this.failureInstructionFirstLabel = failureInstructionFirstLabel;
    this.failureInstructionSecondDot = failureInstructionSecondDot;
    this.failureInstructionSecondLabel = failureInstructionSecondLabel;
    this.failureInstructionThirdDot = failureInstructionThirdDot;
    this.failureInstructionThirdLabel = failureInstructionThirdLabel;
    this.failureInstructionsTitle = failureInstructionsTitle;
    this.failureTitle = failureTitle;
    this.resendBtn = resendBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching; without a parent,
   * LayoutInflater cannot build layout params for the root from its layout attributes.
   */
  @NonNull
  public static FragmentEmailVerificationFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailVerificationFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so bind receives the
    // layout's own root rather than the parent; passing parent still lets the inflater build
    // matching layout params.
    View root = inflater.inflate(R.layout.fragment_email_verification_failure, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks views in the order written here; each id is stored before its lookup, so after a break
   * id still names the view that was not found.
   */
  @NonNull
  public static FragmentEmailVerificationFailureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sits inside this labeled block: any failed one breaks out to the error path
    // below, and the return inside the block runs only when all twelve succeed.
    missingId: {
      id = R.id.alreadyVerifiedLabel;
      TextView alreadyVerifiedLabel = ViewBindings.findChildViewById(rootView, id);
      if (alreadyVerifiedLabel == null) {
        break missingId;
      }

      id = R.id.alreadyVerifiedTitle;
      TextView alreadyVerifiedTitle = ViewBindings.findChildViewById(rootView, id);
      if (alreadyVerifiedTitle == null) {
        break missingId;
      }

      // For example, if both alreadyVerified views are found but failureImage is not, the break
      // leaves id equal to R.id.failureImage, the remaining nine ids are never looked up, and the
      // exception names failureImage.
      id = R.id.failureImage;
      AppCompatImageView failureImage = ViewBindings.findChildViewById(rootView, id);
      if (failureImage == null) {
        break missingId;
      }

      id = R.id.failureInstructionFirstDot;
      TextView failureInstructionFirstDot = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionFirstDot == null) {
        break missingId;
      }

      id = R.id.failureInstructionFirstLabel;
      TextView failureInstructionFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionFirstLabel == null) {
        break missingId;
      }

      id = R.id.failureInstructionSecondDot;
      TextView failureInstructionSecondDot = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionSecondDot == null) {
        break missingId;
      }

      id = R.id.failureInstructionSecondLabel;
      TextView failureInstructionSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionSecondLabel == null) {
        break missingId;
      }

      id = R.id.failureInstructionThirdDot;
      TextView failureInstructionThirdDot = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionThirdDot == null) {
        break missingId;
      }

      id = R.id.failureInstructionThirdLabel;
      TextView failureInstructionThirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionThirdLabel == null) {
        break missingId;
      }

      id = R.id.failureInstructionsTitle;
      TextView failureInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureInstructionsTitle == null) {
        break missingId;
      }

      id = R.id.failureTitle;
      TextView failureTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureTitle == null) {
        break missingId;
      }

      id = R.id.resendBtn;
      AppCompatButton resendBtn = ViewBindings.findChildViewById(rootView, id);
      if (resendBtn == null) {
        break missingId;
      }

      // The cast assumes the root given to bind is a ConstraintLayout; any other root type throws
      // ClassCastException here even when all children were found.
      return new FragmentEmailVerificationFailureBinding((ConstraintLayout) rootView,
          alreadyVerifiedLabel, alreadyVerifiedTitle, failureImage, failureInstructionFirstDot,
          failureInstructionFirstLabel, failureInstructionSecondDot, failureInstructionSecondLabel,
          failureInstructionThirdDot, failureInstructionThirdLabel, failureInstructionsTitle,
          failureTitle, resendBtn);
    }
    // Reached only after a break; getResourceName turns the integer id into its package, type and
    // entry name for the message, and throws Resources.NotFoundException itself if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to the eight named views of the fragment_email_verification layout,
 * under a ConstraintLayout root. The layout has three LinearLayout containers (content, loading
 * and verification) along with several labels. Both inflate methods finish in bind, which checks
 * the ids in declaration order. bind returns a binding only when every view is found, and
 * otherwise throws naming the first missing one.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentEmailVerificationBinding implements ViewBinding {
  /**
   * The inflated root; bind casts to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alreadyVerifiedLabel;

  @NonNull
  public final TextView alreadyVerifiedTitle;

  /**
   * One of three LinearLayout containers held side by side; the binding only exposes them, and
   * which one is shown is decided outside this class.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final LinearLayout loadingContainer;

  /**
   * The text label inside or beside the loading state, held separately from the loadingContainer
   * view.
   */
  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final TextView signUpLabel;

  @NonNull
  public final LinearLayout verificationContainer;

  private FragmentEmailVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alreadyVerifiedLabel, @NonNull TextView alreadyVerifiedTitle,
      @NonNull LinearLayout contentContainer, @NonNull TextView instructionsLabel,
      @NonNull LinearLayout loadingContainer, @NonNull TextView loadingLabel,
      @NonNull TextView signUpLabel, @NonNull LinearLayout verificationContainer) {
    this.rootView = rootView;
    this.alreadyVerifiedLabel = alreadyVerifiedLabel;
    this.alreadyVerifiedTitle = alreadyVerifiedTitle;
    this.contentContainer = contentContainer;
    this.instructionsLabel = instructionsLabel;
    this.loadingContainer = loadingContainer;
    this.loadingLabel = loadingLabel;
    this.signUpLabel = signUpLabel;
    this.verificationContainer = verificationContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent,
    // because addView is called on it below.
    View root = inflater.inflate(R.layout.fragment_email_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailVerificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The eight lookups run from alreadyVerifiedLabel through verificationContainer, and a break
    // stops at the first failure. For example, if loadingContainer is missing, the message names
    // it and loadingLabel, signUpLabel and verificationContainer are never searched.
    missingId: {
      id = R.id.alreadyVerifiedLabel;
      // Searches the views under rootView and returns null when none has this id.
      TextView alreadyVerifiedLabel = ViewBindings.findChildViewById(rootView, id);
      if (alreadyVerifiedLabel == null) {
        break missingId;
      }

      id = R.id.alreadyVerifiedTitle;
      TextView alreadyVerifiedTitle = ViewBindings.findChildViewById(rootView, id);
      if (alreadyVerifiedTitle == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingLabel;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.signUpLabel;
      TextView signUpLabel = ViewBindings.findChildViewById(rootView, id);
      if (signUpLabel == null) {
        break missingId;
      }

      id = R.id.verificationContainer;
      LinearLayout verificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (verificationContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all the
      // children were found.
      return new FragmentEmailVerificationBinding((ConstraintLayout) rootView, alreadyVerifiedLabel,
          alreadyVerifiedTitle, contentContainer, instructionsLabel, loadingContainer, loadingLabel,
          signUpLabel, verificationContainer);
    }
    // Turns the failed numeric id into its full resource name, so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

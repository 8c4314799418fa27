/*
 * Binds the fragment_settle_balance_success_dialog layout, exposing a close image and an OK button
 * over a ConstraintLayout root. bind looks up closeButton and then okBtn, and returns an instance
 * only when both exist. Otherwise it throws with the name of the first one missing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.fragment_settle_balance_success_dialog with a ConstraintLayout root.
 */
public final class FragmentSettleBalanceSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatButton okBtn;

  private FragmentSettleBalanceSuccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull AppCompatButton okBtn) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettleBalanceSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettleBalanceSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching is left to the addView below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settle_balance_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettleBalanceSuccessDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // closeButton is checked first, so a layout missing both views reports closeButton. okBtn is
      // reported only when closeButton was found.
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.okBtn;
      AppCompatButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      return new FragmentSettleBalanceSuccessDialogBinding((ConstraintLayout) rootView, closeButton,
          okBtn);
    }
    // id keeps the value set just before the failed lookup. getResourceName turns it into the
    // readable name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

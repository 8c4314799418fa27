/*
 * Gives typed, non-null access to the five named views of the
 * fragment_dialog_paywall_features_comparison layout, under a LinearLayout root. Both inflate
 * methods finish in bind, which resolves each id in declaration order. bind returns a binding only
 * when all five views exist, and throws with the first missing id otherwise.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentDialogPaywallFeaturesComparisonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * Held only as a plain View, so any view carrying this id satisfies the lookup. Only generic
   * View operations are available without a cast.
   */
  @NonNull
  public final View buttonDivider;

  @NonNull
  public final AppCompatButton dialogButtonPrimary;

  @NonNull
  public final AppCompatButton dialogButtonSecondary;

  @NonNull
  public final TextView title;

  private FragmentDialogPaywallFeaturesComparisonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView body, @NonNull View buttonDivider,
      @NonNull AppCompatButton dialogButtonPrimary, @NonNull AppCompatButton dialogButtonSecondary,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.buttonDivider = buttonDivider;
    this.dialogButtonPrimary = dialogButtonPrimary;
    this.dialogButtonSecondary = dialogButtonSecondary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogPaywallFeaturesComparisonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogPaywallFeaturesComparisonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attachment happens separately below; with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_paywall_features_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogPaywallFeaturesComparisonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A break jumps to the throw with id set to the view that was not found. For example, if body
    // and buttonDivider are found but dialogButtonPrimary is not, the message names
    // dialogButtonPrimary and the last two lookups never run.
    missingId: {
      id = R.id.body;
      // Searches the views under rootView and returns null when nothing has this id.
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.buttonDivider;
      View buttonDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivider == null) {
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

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups have
      // passed.
      return new FragmentDialogPaywallFeaturesComparisonBinding((LinearLayout) rootView, body,
          buttonDivider, dialogButtonPrimary, dialogButtonSecondary, title);
    }
    // Converts the failed numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

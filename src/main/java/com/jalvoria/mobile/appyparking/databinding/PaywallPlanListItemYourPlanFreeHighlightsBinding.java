/*
 * Binds the paywall_plan_list_item_your_plan_free_highlights layout, a ConstraintLayout holding
 * one feature row of an AppCompatImageView and a TextView. inflate builds the tree and hands it to
 * bind, which resolves both children by id before constructing, so a returned holder has both
 * fields set.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class PaywallPlanListItemYourPlanFreeHighlightsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts the root view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as AppCompatImageView, so the layout element with this id must be that class or a
   * subclass, or the lookup assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView featureOneImage;

  @NonNull
  public final TextView featureOneTitle;

  private PaywallPlanListItemYourPlanFreeHighlightsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView featureOneImage, @NonNull TextView featureOneTitle) {
    this.rootView = rootView;
    this.featureOneImage = featureOneImage;
    this.featureOneTitle = featureOneTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallPlanListItemYourPlanFreeHighlightsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static PaywallPlanListItemYourPlanFreeHighlightsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the new root, not parent.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_your_plan_free_highlights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemYourPlanFreeHighlightsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // featureOneImage is checked before featureOneTitle, so if both are absent the image is the
    // one reported.
    missingId: {
      id = R.id.featureOneImage;
      AppCompatImageView featureOneImage = ViewBindings.findChildViewById(rootView, id);
      if (featureOneImage == null) {
        break missingId;
      }

      id = R.id.featureOneTitle;
      TextView featureOneTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureOneTitle == null) {
        break missingId;
      }

      return new PaywallPlanListItemYourPlanFreeHighlightsBinding((ConstraintLayout) rootView,
          featureOneImage, featureOneTitle);
    }
    // Turns the unfound id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

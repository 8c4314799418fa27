/*
 * Binds the paywall_plan_list_item_your_plan_highlights layout, a ConstraintLayout holding three
 * feature rows, each an AppCompatImageView paired with a TextView. inflate builds the tree without
 * attaching, adds it to parent if asked, then calls bind. bind resolves all six children by id and
 * constructs the holder only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first absent id in its check order.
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

public final class PaywallPlanListItemYourPlanHighlightsBinding implements ViewBinding {
  /**
   * Private and read through getRoot; bind casts the root to ConstraintLayout, so the layout must
   * start with one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each image field is an AppCompatImageView, so the matching layout element must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView featureOneImage;

  @NonNull
  public final TextView featureOneTitle;

  @NonNull
  public final AppCompatImageView featureThreeImage;

  @NonNull
  public final TextView featureThreeTitle;

  @NonNull
  public final AppCompatImageView featureTwoImage;

  @NonNull
  public final TextView featureTwoTitle;

  /**
   * Parameters arrive in alphabetical order of id name (One, Three, Two), not in feature order.
   */
  private PaywallPlanListItemYourPlanHighlightsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView featureOneImage, @NonNull TextView featureOneTitle,
      @NonNull AppCompatImageView featureThreeImage, @NonNull TextView featureThreeTitle,
      @NonNull AppCompatImageView featureTwoImage, @NonNull TextView featureTwoTitle) {
    this.rootView = rootView;
    this.featureOneImage = featureOneImage;
    this.featureOneTitle = featureOneTitle;
    this.featureThreeImage = featureThreeImage;
    this.featureThreeTitle = featureThreeTitle;
    this.featureTwoImage = featureTwoImage;
    this.featureTwoTitle = featureTwoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument overload with no parent and no attaching, so the root gets no
   * LayoutParams from a container.
   */
  @NonNull
  public static PaywallPlanListItemYourPlanHighlightsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemYourPlanHighlightsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_your_plan_highlights, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemYourPlanHighlightsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Checks follow alphabetical id order, so featureThree comes before featureTwo: with
    // featureTwoImage and featureThreeTitle both absent, featureThreeTitle is the id reported.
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

      id = R.id.featureThreeImage;
      AppCompatImageView featureThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (featureThreeImage == null) {
        break missingId;
      }

      id = R.id.featureThreeTitle;
      TextView featureThreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureThreeTitle == null) {
        break missingId;
      }

      id = R.id.featureTwoImage;
      AppCompatImageView featureTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (featureTwoImage == null) {
        break missingId;
      }

      id = R.id.featureTwoTitle;
      TextView featureTwoTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTwoTitle == null) {
        break missingId;
      }

      return new PaywallPlanListItemYourPlanHighlightsBinding((ConstraintLayout) rootView,
          featureOneImage, featureOneTitle, featureThreeImage, featureThreeTitle, featureTwoImage,
          featureTwoTitle);
    }
    // id still holds the unfound child; getResourceName gives its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

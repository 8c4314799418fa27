/*
 * Binds the paywall_plan_list_item_popular_selected layout, which carries six required children,
 * including an ImageView named imageSelected. The inflate overloads inflate the layout without
 * attaching it, optionally add it to parent themselves, then delegate to bind. bind resolves the
 * children in a fixed order and builds the holder only when all six are present; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class PaywallPlanListItemPopularSelectedBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView billingCycleLabel;

  @NonNull
  public final ConstraintLayout cellLayout;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView imageSelected;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView priceLabel;

  /**
   * Private, so the non-null guarantee on each field rests on bind having checked it first.
   */
  private PaywallPlanListItemPopularSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView billingCycleLabel, @NonNull ConstraintLayout cellLayout,
      @NonNull TextView descriptionLabel, @NonNull ImageView imageSelected,
      @NonNull TextView nameLabel, @NonNull TextView priceLabel) {
    this.rootView = rootView;
    this.billingCycleLabel = billingCycleLabel;
    this.cellLayout = cellLayout;
    this.descriptionLabel = descriptionLabel;
    this.imageSelected = imageSelected;
    this.nameLabel = nameLabel;
    this.priceLabel = priceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallPlanListItemPopularSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false still lets inflate build LayoutParams for the root
   * from that parent.
   */
  @NonNull
  public static PaywallPlanListItemPopularSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root; on true it would return parent.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_popular_selected, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemPopularSelectedBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Order of checks decides which id is reported: with descriptionLabel and priceLabel both
    // absent, id is left at descriptionLabel when the block breaks.
    missingId: {
      id = R.id.billingCycleLabel;
      TextView billingCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (billingCycleLabel == null) {
        break missingId;
      }

      id = R.id.cellLayout;
      ConstraintLayout cellLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellLayout == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.imageSelected;
      ImageView imageSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageSelected == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or ClassCastException
      // follows.
      return new PaywallPlanListItemPopularSelectedBinding((ConstraintLayout) rootView,
          billingCycleLabel, cellLayout, descriptionLabel, imageSelected, nameLabel, priceLabel);
    }
    // Turns the numeric id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

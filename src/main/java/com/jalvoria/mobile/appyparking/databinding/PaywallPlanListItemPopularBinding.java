/*
 * Binds the paywall_plan_list_item_popular layout to a holder with a billing-cycle label, a cell
 * layout and description, name and price labels. inflate creates the tree and passes its root to
 * bind, which resolves each child by id and fails fast on the first one it cannot find. No image
 * view is looked up here, so the layout needs none.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class PaywallPlanListItemPopularBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the bound view to ConstraintLayout, so a different top element
   * throws ClassCastException.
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
  public final TextView nameLabel;

  @NonNull
  public final TextView priceLabel;

  /**
   * Only bind calls this, once all five children are known to exist.
   */
  private PaywallPlanListItemPopularBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView billingCycleLabel, @NonNull ConstraintLayout cellLayout,
      @NonNull TextView descriptionLabel, @NonNull TextView nameLabel,
      @NonNull TextView priceLabel) {
    this.rootView = rootView;
    this.billingCycleLabel = billingCycleLabel;
    this.cellLayout = cellLayout;
    this.descriptionLabel = descriptionLabel;
    this.nameLabel = nameLabel;
    this.priceLabel = priceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes produce no LayoutParams until something adds
   * the view to a container.
   */
  @NonNull
  public static PaywallPlanListItemPopularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemPopularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; attaching is done by the addView
    // call below instead.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_popular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemPopularBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The id checks follow alphabetical order, so billingCycleLabel is checked first and reported
    // first if several children are absent.
    missingId: {
      id = R.id.billingCycleLabel;
      // findChildViewById returns null when no view with this id is found under rootView; a view
      // of another type fails at this assignment with ClassCastException.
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

      return new PaywallPlanListItemPopularBinding((ConstraintLayout) rootView, billingCycleLabel,
          cellLayout, descriptionLabel, nameLabel, priceLabel);
    }
    // Reached only through a break, with id still holding the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

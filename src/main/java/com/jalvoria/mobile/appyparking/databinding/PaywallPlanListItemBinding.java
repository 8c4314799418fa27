/*
 * Binds paywall_plan_list_item, a ConstraintLayout root holding a nested ConstraintLayout named
 * cellLayout and four TextViews. Inflation and binding run in sequence: inflate creates the tree
 * without letting the inflater attach it and optionally adds it to the parent. bind then resolves
 * the five children and either returns a binding holding all of them or throws on the first one it
 * cannot find.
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

public final class PaywallPlanListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView billingCycleLabel;

  /**
   * cellLayout is a ConstraintLayout distinct from the root; getRoot returns the outer one, so
   * code working on the inner cell has to go through this field.
   */
  @NonNull
  public final ConstraintLayout cellLayout;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView priceLabel;

  private PaywallPlanListItemBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static PaywallPlanListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.paywall_plan_list_item, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // bind runs even when the view was just attached, so a missing child throws after the view is
    // already in parent.
    return bind(view);
  }

  @NonNull
  public static PaywallPlanListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // billingCycleLabel is looked up first; it is the one child this layout requires that the
      // layout bound by PaywallPlanListItemFreeBinding does not.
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

      return new PaywallPlanListItemBinding((ConstraintLayout) rootView, billingCycleLabel,
          cellLayout, descriptionLabel, nameLabel, priceLabel);
    }
    // The message carries the full resource name, for example package:id/priceLabel when only the
    // price label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

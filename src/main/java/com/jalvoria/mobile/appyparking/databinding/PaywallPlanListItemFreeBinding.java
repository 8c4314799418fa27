/*
 * Binds paywall_plan_list_item_free, which shares cellLayout, descriptionLabel, nameLabel and
 * priceLabel with the row bound by PaywallPlanListItemBinding but has no billingCycleLabel.
 * inflate creates the tree and passes it to bind. bind checks the four children in that order and
 * builds the binding only when every one is present, so the public fields are never null.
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

public final class PaywallPlanListItemFreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout inside the root; because both are ConstraintLayouts, the cast in
   * bind and this lookup are separate checks on separate views.
   */
  @NonNull
  public final ConstraintLayout cellLayout;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView priceLabel;

  private PaywallPlanListItemFreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellLayout, @NonNull TextView descriptionLabel,
      @NonNull TextView nameLabel, @NonNull TextView priceLabel) {
    this.rootView = rootView;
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
  public static PaywallPlanListItemFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.paywall_plan_list_item_free, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null one with attachToParent true throws from addView.
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PaywallPlanListItemFreeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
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

      // The root cast happens last, so a root of the wrong type throws ClassCastException only
      // after all four children were found.
      return new PaywallPlanListItemFreeBinding((ConstraintLayout) rootView, cellLayout,
          descriptionLabel, nameLabel, priceLabel);
    }
    // id still holds the failing lookup, for example R.id.nameLabel if cellLayout and
    // descriptionLabel were found but nameLabel was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the paywall_plan_list_item_selected layout into a holder of six required views, among them
 * an ImageView called imageSelected. inflate creates the tree, attaches it when asked, and passes
 * its root to bind; bind can also be called alone on an inflated view. bind resolves every child
 * before constructing, so a returned holder never has an unset field.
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

public final class PaywallPlanListItemSelectedBinding implements ViewBinding {
  /**
   * Only exposed through getRoot; bind's cast means the layout must start with a ConstraintLayout.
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
   * Reachable only from bind, so all arguments have already passed the null checks there.
   */
  private PaywallPlanListItemSelectedBinding(@NonNull ConstraintLayout rootView,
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

  /**
   * Equivalent to the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static PaywallPlanListItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the new root rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_selected, parent, false);
    // Attaching with a null parent would throw NullPointerException, so true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemSelectedBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Children are checked in alphabetical order of id name; if both cellLayout and nameLabel are
    // absent, cellLayout is the one reported.
    missingId: {
      id = R.id.billingCycleLabel;
      // findChildViewById returns null when no view with this id is under rootView; a view of a
      // different class fails here with ClassCastException.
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

      return new PaywallPlanListItemSelectedBinding((ConstraintLayout) rootView, billingCycleLabel,
          cellLayout, descriptionLabel, imageSelected, nameLabel, priceLabel);
    }
    // id holds the child whose lookup returned null; getResourceName gives its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

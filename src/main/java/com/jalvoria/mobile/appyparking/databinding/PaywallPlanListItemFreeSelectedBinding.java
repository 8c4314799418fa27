/*
 * Holds typed references to the views of the paywall_plan_list_item_free_selected layout. Either
 * inflate overload builds the view tree and hands its root to bind; a caller with an existing view
 * can call bind directly. bind finds all five required children by id before the private
 * constructor runs, so a holder exists only for a complete tree.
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

public final class PaywallPlanListItemFreeSelectedBinding implements ViewBinding {
  /**
   * Private so it is read only through getRoot. bind casts the bound view to ConstraintLayout, so
   * the layout's top element has to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
   * Private so instances come only from bind, after every lookup has succeeded, which is why every
   * field can be non-null.
   */
  private PaywallPlanListItemFreeSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellLayout, @NonNull TextView descriptionLabel,
      @NonNull ImageView imageSelected, @NonNull TextView nameLabel, @NonNull TextView priceLabel) {
    this.rootView = rootView;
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
  public static PaywallPlanListItemFreeSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static PaywallPlanListItemFreeSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would then return the parent
    // instead of the new root that bind must receive.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_free_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemFreeSelectedBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookups run in alphabetical order of id name, so when imageSelected and nameLabel are both
    // absent, the exception names imageSelected.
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

      return new PaywallPlanListItemFreeSelectedBinding((ConstraintLayout) rootView, cellLayout,
          descriptionLabel, imageSelected, nameLabel, priceLabel);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the paywall_features_comparison_list_item_feature layout, which holds two TextViews and
 * two ImageViews under a ConstraintLayout root. Either inflate overload creates the tree and
 * passes it to bind. bind resolves description, descriptionJust, free and premium in that order
 * and constructs the binding only if all four exist; otherwise it throws with the first missing
 * id.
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

public final class PaywallFeaturesComparisonListItemFeatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView descriptionJust;

  @NonNull
  public final ImageView free;

  @NonNull
  public final ImageView premium;

  private PaywallFeaturesComparisonListItemFeatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView descriptionJust, @NonNull ImageView free,
      @NonNull ImageView premium) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionJust = descriptionJust;
    this.free = free;
    this.premium = premium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallFeaturesComparisonListItemFeatureBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallFeaturesComparisonListItemFeatureBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row root itself; a non-null parent only
    // supplies layout params, and attachToParent true with a null parent fails in addView.
    View view = inflater.inflate(R.layout.paywall_features_comparison_list_item_feature, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PaywallFeaturesComparisonListItemFeatureBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionJust;
      TextView descriptionJust = ViewBindings.findChildViewById(rootView, id);
      if (descriptionJust == null) {
        break missingId;
      }

      id = R.id.free;
      ImageView free = ViewBindings.findChildViewById(rootView, id);
      if (free == null) {
        break missingId;
      }

      // If both free and premium are missing, the error names free, since it is checked first.
      id = R.id.premium;
      ImageView premium = ViewBindings.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all four children were found.
      return new PaywallFeaturesComparisonListItemFeatureBinding((ConstraintLayout) rootView,
          description, descriptionJust, free, premium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

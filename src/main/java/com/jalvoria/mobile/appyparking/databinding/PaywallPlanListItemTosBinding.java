/*
 * Binds the paywall_plan_list_item_tos layout, whose root is a LinearLayout, to a holder with
 * three TextView children: privacyButton, termsButton and viewFeaturesList. inflate builds the
 * tree and hands the root to bind, which checks each child by id before constructing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class PaywallPlanListItemTosBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; a layout with another top element
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final TextView termsButton;

  @NonNull
  public final TextView viewFeaturesList;

  /**
   * Private so only bind creates instances, after all three children are found.
   */
  private PaywallPlanListItemTosBinding(@NonNull LinearLayout rootView,
      @NonNull TextView privacyButton, @NonNull TextView termsButton,
      @NonNull TextView viewFeaturesList) {
    this.rootView = rootView;
    this.privacyButton = privacyButton;
    this.termsButton = termsButton;
    this.viewFeaturesList = viewFeaturesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallPlanListItemTosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static PaywallPlanListItemTosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept false so inflate returns the new root; attaching is done by addView below.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_tos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemTosBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Ids are checked alphabetically, so if termsButton and viewFeaturesList are both absent,
    // termsButton is reported.
    missingId: {
      id = R.id.privacyButton;
      TextView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.termsButton;
      TextView termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      id = R.id.viewFeaturesList;
      TextView viewFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (viewFeaturesList == null) {
        break missingId;
      }

      return new PaywallPlanListItemTosBinding((LinearLayout) rootView, privacyButton, termsButton,
          viewFeaturesList);
    }
    // Converts the unfound id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the paywall_plan_list_item_your_plan layout, a ConstraintLayout holding two TextViews,
 * topTitle and topSubtitle. inflate creates and optionally attaches the tree, then bind finds both
 * children and builds the holder or throws naming the absent one.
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

public final class PaywallPlanListItemYourPlanBinding implements ViewBinding {
  /**
   * Reached through getRoot; bind casts the root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView topSubtitle;

  @NonNull
  public final TextView topTitle;

  private PaywallPlanListItemYourPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView topSubtitle, @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.topSubtitle = topSubtitle;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallPlanListItemYourPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItemYourPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root, not parent, comes back for bind.
    View root = inflater.inflate(R.layout.paywall_plan_list_item_your_plan, parent, false);
    // parent has to be non-null when attaching, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaywallPlanListItemYourPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // topSubtitle is checked before topTitle, so when both are absent topSubtitle is named.
    missingId: {
      id = R.id.topSubtitle;
      TextView topSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (topSubtitle == null) {
        break missingId;
      }

      id = R.id.topTitle;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      return new PaywallPlanListItemYourPlanBinding((ConstraintLayout) rootView, topSubtitle,
          topTitle);
    }
    // id holds the child that was not found; getResourceName gives its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

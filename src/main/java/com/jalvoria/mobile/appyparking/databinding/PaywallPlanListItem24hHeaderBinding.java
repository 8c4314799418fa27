/*
 * Binds the paywall_plan_list_item_24h_header layout: a ConstraintLayout root with an
 * AppCompatImageView and two TextViews. inflate builds the views and hands the root to bind. bind
 * looks up icTime, topSubtitle and topTitle and returns a binding holding all three, or throws
 * naming the first id it cannot find.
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

public final class PaywallPlanListItem24hHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatImageView, so the view found under this id must be one or a subclass, or the
   * assignment inside bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView icTime;

  @NonNull
  public final TextView topSubtitle;

  @NonNull
  public final TextView topTitle;

  private PaywallPlanListItem24hHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icTime, @NonNull TextView topSubtitle,
      @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.icTime = icTime;
    this.topSubtitle = topSubtitle;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallPlanListItem24hHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaywallPlanListItem24hHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.paywall_plan_list_item_24h_header, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static PaywallPlanListItem24hHeaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.icTime;
      AppCompatImageView icTime = ViewBindings.findChildViewById(rootView, id);
      if (icTime == null) {
        break missingId;
      }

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

      return new PaywallPlanListItem24hHeaderBinding((ConstraintLayout) rootView, icTime,
          topSubtitle, topTitle);
    }
    // getResourceName yields the full name, such as package:id/topTitle, which reads more clearly
    // in the crash message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

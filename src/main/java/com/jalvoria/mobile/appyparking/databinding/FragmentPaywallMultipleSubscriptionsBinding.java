/*
 * Holds typed references to the views of the multiple-subscription paywall layout and builds them
 * in one pass. Both inflate overloads create the view tree from the layout resource and hand its
 * root to bind. bind looks up each required child by id, stops at the first one that is absent,
 * and otherwise passes every view to the private constructor. The resulting object does not change
 * after construction: its public view fields and the root returned by getRoot stay fixed, so
 * callers reach views through the fields instead of repeating lookups.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentPaywallMultipleSubscriptionsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; in this class the public
   * content field refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final TextView buyButtonTitle;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final LinearLayout confirmButton;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView headerTextCollapsed;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView viewFeaturesList;

  private FragmentPaywallMultipleSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton back,
      @NonNull ConstraintLayout bottomBar, @NonNull TextView buyButtonTitle,
      @NonNull ImageButton close, @NonNull LinearLayout confirmButton,
      @NonNull ConstraintLayout content, @NonNull ImageView headerTextCollapsed,
      @NonNull RecyclerView list, @NonNull TextView viewFeaturesList) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.back = back;
    this.bottomBar = bottomBar;
    this.buyButtonTitle = buyButtonTitle;
    this.close = close;
    this.confirmButton = confirmButton;
    this.content = content;
    this.headerTextCollapsed = headerTextCollapsed;
    this.list = list;
    this.viewFeaturesList = viewFeaturesList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallMultipleSubscriptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout parameters from, so the
    // root's layout_ attributes from the XML are not applied; use the three-argument form when the
    // eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallMultipleSubscriptionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout parameters, and attachToRoot
    // stays false so that inflate returns this layout's root rather than parent; bind below
    // depends on receiving that root.
    View root = inflater.inflate(R.layout.fragment_paywall_multiple_subscriptions, parent, false);
    // A true attachToParent requires a non-null parent, otherwise the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallMultipleSubscriptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null check breaks out of this labeled block to the error path below with id still
    // naming the absent view, and only a complete set reaches the return. Lookups run in field
    // order, so if back and close are both absent, the error names back.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.buyButtonTitle;
      TextView buyButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyButtonTitle == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      LinearLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // content is not looked up; it is the root itself, cast directly, so it needs no null check
      // and leaves id unchanged. A root that is not a ConstraintLayout throws ClassCastException
      // here, before the later lookups run.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.headerTextCollapsed;
      ImageView headerTextCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (headerTextCollapsed == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.viewFeaturesList;
      TextView viewFeaturesList = ViewBindings.findChildViewById(rootView, id);
      if (viewFeaturesList == null) {
        break missingId;
      }

      return new FragmentPaywallMultipleSubscriptionsBinding((ConstraintLayout) rootView,
          appBarLayout, back, bottomBar, buyButtonTitle, close, confirmButton, content,
          headerTextCollapsed, list, viewFeaturesList);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/list instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

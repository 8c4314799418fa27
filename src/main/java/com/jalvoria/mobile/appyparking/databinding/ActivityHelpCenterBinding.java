/*
 * Holds typed references to the views of the activity_help_center layout so callers reach them
 * without repeated lookups. Both inflate overloads inflate that layout and pass its root to bind.
 * bind finds each required child by id, wraps the three included button sections in their own
 * binding classes and builds the holder. A child absent from the layout stops binding with a
 * NullPointerException naming its id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Every field is final and set once by the private constructor, and only bind calls it, so each
 * field holds a view that existed when binding ran.
 */
public final class ActivityHelpCenterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to LinearLayout, so a different top element
   * in the layout throws ClassCastException in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  /**
   * These three fields hold binding objects built from the found child views rather than the views
   * themselves, so inner views of each section are reached through them.
   */
  @NonNull
  public final HelpCenterContactSupportBinding contactSupportButton;

  @NonNull
  public final HelpCenterFaqBinding faqButton;

  @NonNull
  public final HelpCenterGoldenParkingRulesBinding goldenParkingRulesButton;

  private ActivityHelpCenterBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView appBarButton, @NonNull LinearLayout appBarContentLayout,
      @NonNull TextView appBarTitle, @NonNull HelpCenterContactSupportBinding contactSupportButton,
      @NonNull HelpCenterFaqBinding faqButton,
      @NonNull HelpCenterGoldenParkingRulesBinding goldenParkingRulesButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.contactSupportButton = contactSupportButton;
    this.faqButton = faqButton;
    this.goldenParkingRulesButton = goldenParkingRulesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout parameters have no parent to be resolved against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false: the parent only lets the inflater build matching layout
    // params, and attaching is done below so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_help_center, parent, false);
    // When attachToParent is true, parent must be non-null because it receives the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpCenterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.contactSupportButton;
      View contactSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportButton == null) {
        break missingId;
      }
      HelpCenterContactSupportBinding binding_contactSupportButton = HelpCenterContactSupportBinding.bind(contactSupportButton);

      id = R.id.faqButton;
      View faqButton = ViewBindings.findChildViewById(rootView, id);
      if (faqButton == null) {
        break missingId;
      }
      HelpCenterFaqBinding binding_faqButton = HelpCenterFaqBinding.bind(faqButton);

      id = R.id.goldenParkingRulesButton;
      View goldenParkingRulesButton = ViewBindings.findChildViewById(rootView, id);
      if (goldenParkingRulesButton == null) {
        break missingId;
      }
      HelpCenterGoldenParkingRulesBinding binding_goldenParkingRulesButton = HelpCenterGoldenParkingRulesBinding.bind(goldenParkingRulesButton);

      return new ActivityHelpCenterBinding((LinearLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, binding_contactSupportButton, binding_faqButton,
          binding_goldenParkingRulesButton);
    }
    // Only the first missing id in lookup order is reported, and getResourceName expands it to
    // package:type/entry form, so an absent appBarTitle gives a message ending in :id/appBarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

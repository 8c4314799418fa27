/*
 * Gives typed access to the location code search layout: its app bar, help card, navigation
 * button, progress container, result list and tab strip. inflate creates the tree from that layout
 * and hands the root to bind. bind checks six children in order and builds a binding only when all
 * are found, so no field is ever null; otherwise it throws, naming the first ID not found.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivitySearchLocationCodesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomHelpCard;

  @NonNull
  public final ImageView navigationButton;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivitySearchLocationCodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout bottomHelpCard,
      @NonNull ImageView navigationButton, @NonNull LinearLayout progressContainer,
      @NonNull RecyclerView searchResults, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomHelpCard = bottomHelpCard;
    this.navigationButton = navigationButton;
    this.progressContainer = progressContainer;
    this.searchResults = searchResults;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchLocationCodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchLocationCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that bind receives the layout root even when a parent
    // is given; attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_search_location_codes, parent, false);
    // A true flag with a null parent fails at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchLocationCodesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A break from any lookup lands on the throw below, with id left at the failing ID. For
    // example, if bottomHelpCard is missing, id is R.id.bottomHelpCard and the remaining four
    // lookups are skipped.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomHelpCard;
      LinearLayout bottomHelpCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomHelpCard == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.searchResults;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Runs only when all six views were found; rootView must be a ConstraintLayout for this cast
      // to succeed.
      return new ActivitySearchLocationCodesBinding((ConstraintLayout) rootView, appBar,
          bottomHelpCard, navigationButton, progressContainer, searchResults, tabLayout);
    }
    // Converts the numeric ID into its full resource name so the message identifies the missing
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

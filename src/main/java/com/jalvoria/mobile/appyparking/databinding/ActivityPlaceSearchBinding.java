/*
 * Gives typed access to the place search layout: its app bar, search field, result list, tab strip
 * and loading views. inflate builds the tree and passes its root to bind. bind looks up nine
 * children by ID in a fixed order and returns a binding only when all are present; otherwise it
 * throws with the name of the first absent one. The root must be a ConstraintLayout.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityPlaceSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView deleteButton;

  /**
   * Typed as plain View, so callers get only View methods, and a view of any class under this ID
   * passes the lookup.
   */
  @NonNull
  public final View loadingBg;

  @NonNull
  public final LinearLayout mainProgressContainer;

  @NonNull
  public final ImageView navigationButton;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private ActivityPlaceSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView deleteButton, @NonNull View loadingBg,
      @NonNull LinearLayout mainProgressContainer, @NonNull ImageView navigationButton,
      @NonNull ImageView searchIcon, @NonNull EditText searchInput,
      @NonNull RecyclerView searchResults, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.deleteButton = deleteButton;
    this.loadingBg = loadingBg;
    this.mainProgressContainer = mainProgressContainer;
    this.navigationButton = navigationButton;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
    this.searchResults = searchResults;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so the returned view is always the layout root,
    // never the parent; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_place_search, parent, false);
    // Needs a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Every break jumps to the throw after this block, with id set to the lookup that failed. For
    // example, a missing searchInput leaves id at R.id.searchInput and skips the last two lookups.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The resource ID is loading_bg while the field is loadingBg; the snake-case name is what
      // appears in the exception message if this view is absent.
      id = R.id.loading_bg;
      View loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.mainProgressContainer;
      LinearLayout mainProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressContainer == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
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

      // Reached only when all nine lookups are non-null, so each field of the result is non-null;
      // the cast fails if the root is not a ConstraintLayout.
      return new ActivityPlaceSearchBinding((ConstraintLayout) rootView, appBar, deleteButton,
          loadingBg, mainProgressContainer, navigationButton, searchIcon, searchInput,
          searchResults, tabLayout);
    }
    // getResourceName supplies the ID's full resource name for the message; only the first absent
    // view is reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

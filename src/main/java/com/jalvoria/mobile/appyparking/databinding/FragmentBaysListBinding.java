/*
 * Wraps the fragment_bays_list layout so callers get typed, non-null references to its root
 * LinearLayout and sixteen child views without repeating id lookups. Both inflate overloads build
 * the view tree and hand it to bind, so every instance passes the same checks. bind looks each
 * child up by id in a fixed order and builds the object only if all sixteen are found; otherwise
 * it throws before any instance exists. The references are set once in the private constructor and
 * stay tied to that one view tree for the object's lifetime.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.facebook.shimmer.ShimmerFrameLayout;

import pl.droidsonroids.gif.GifImageView;

public final class FragmentBaysListBinding implements ViewBinding {
  /**
   * Root of the wrapped tree, exposed through getRoot; it is typed LinearLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fakeList;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout loadingIndicator;

  @NonNull
  public final ImageView mapFiltersButton;

  @NonNull
  public final LinearLayout noDataMappingRequestContainer;

  @NonNull
  public final LinearLayout noDataParkingSuggestionContainer;

  @NonNull
  public final AppCompatButton paywallButton;

  @NonNull
  public final GifImageView progress;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final TextView sortByLabel;

  @NonNull
  public final ImageView sortingIcon;

  @NonNull
  public final ConstraintLayout sortingIndicator;

  @NonNull
  public final LinearLayout sortingIndicatorUnderPaywall;

  @NonNull
  public final TextView sortingName;

  @NonNull
  public final TextView sortingNameUnderPaywall;

  @NonNull
  public final ConstraintLayout topPanel;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument is
   * non-null.
   */
  private FragmentBaysListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fakeList,
      @NonNull RecyclerView list, @NonNull ConstraintLayout loadingIndicator,
      @NonNull ImageView mapFiltersButton, @NonNull LinearLayout noDataMappingRequestContainer,
      @NonNull LinearLayout noDataParkingSuggestionContainer,
      @NonNull AppCompatButton paywallButton, @NonNull GifImageView progress,
      @NonNull ShimmerFrameLayout shimmer, @NonNull TextView sortByLabel,
      @NonNull ImageView sortingIcon, @NonNull ConstraintLayout sortingIndicator,
      @NonNull LinearLayout sortingIndicatorUnderPaywall, @NonNull TextView sortingName,
      @NonNull TextView sortingNameUnderPaywall, @NonNull ConstraintLayout topPanel) {
    this.rootView = rootView;
    this.fakeList = fakeList;
    this.list = list;
    this.loadingIndicator = loadingIndicator;
    this.mapFiltersButton = mapFiltersButton;
    this.noDataMappingRequestContainer = noDataMappingRequestContainer;
    this.noDataParkingSuggestionContainer = noDataParkingSuggestionContainer;
    this.paywallButton = paywallButton;
    this.progress = progress;
    this.shimmer = shimmer;
    this.sortByLabel = sortByLabel;
    this.sortingIcon = sortingIcon;
    this.sortingIndicator = sortingIndicator;
    this.sortingIndicatorUnderPaywall = sortingIndicatorUnderPaywall;
    this.sortingName = sortingName;
    this.sortingNameUnderPaywall = sortingNameUnderPaywall;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentBaysListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so parent is used only to build
    // the root's layout params; attaching happens in the explicit addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bays_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be this layout's LinearLayout root; if all lookups succeed but the root is
   * another class, the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FragmentBaysListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and each one stores its id in id before searching. For example,
      // if fakeList is found but list is absent, id holds R.id.list when the break runs, the
      // exception names list, and loadingIndicator and the later views are never searched.
      id = R.id.fakeList;
      // findChildViewById searches the views beneath rootView but not rootView itself; if two
      // descendants share an id, it returns the first match it finds.
      LinearLayout fakeList = ViewBindings.findChildViewById(rootView, id);
      if (fakeList == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ConstraintLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.mapFiltersButton;
      ImageView mapFiltersButton = ViewBindings.findChildViewById(rootView, id);
      if (mapFiltersButton == null) {
        break missingId;
      }

      id = R.id.noDataMappingRequestContainer;
      LinearLayout noDataMappingRequestContainer = ViewBindings.findChildViewById(rootView, id);
      if (noDataMappingRequestContainer == null) {
        break missingId;
      }

      id = R.id.noDataParkingSuggestionContainer;
      LinearLayout noDataParkingSuggestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (noDataParkingSuggestionContainer == null) {
        break missingId;
      }

      id = R.id.paywallButton;
      AppCompatButton paywallButton = ViewBindings.findChildViewById(rootView, id);
      if (paywallButton == null) {
        break missingId;
      }

      id = R.id.progress;
      GifImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.sortByLabel;
      TextView sortByLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortByLabel == null) {
        break missingId;
      }

      id = R.id.sortingIcon;
      ImageView sortingIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortingIcon == null) {
        break missingId;
      }

      id = R.id.sortingIndicator;
      ConstraintLayout sortingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sortingIndicator == null) {
        break missingId;
      }

      id = R.id.sortingIndicatorUnderPaywall;
      LinearLayout sortingIndicatorUnderPaywall = ViewBindings.findChildViewById(rootView, id);
      if (sortingIndicatorUnderPaywall == null) {
        break missingId;
      }

      id = R.id.sortingName;
      TextView sortingName = ViewBindings.findChildViewById(rootView, id);
      if (sortingName == null) {
        break missingId;
      }

      id = R.id.sortingNameUnderPaywall;
      TextView sortingNameUnderPaywall = ViewBindings.findChildViewById(rootView, id);
      if (sortingNameUnderPaywall == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view, so no null can reach the constructor.
      return new FragmentBaysListBinding((LinearLayout) rootView, fakeList, list,
          loadingIndicator, mapFiltersButton, noDataMappingRequestContainer,
          noDataParkingSuggestionContainer, paywallButton, progress, shimmer, sortByLabel,
          sortingIcon, sortingIndicator, sortingIndicatorUnderPaywall, sortingName,
          sortingNameUnderPaywall, topPanel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, is what lets both inflate overloads and bind keep
    // their @NonNull return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

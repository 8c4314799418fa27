/*
 * Binds a layout with an app bar holding back and close buttons, a scrolling list, and a bottom
 * bar with a buy title to typed fields. Inflation goes through inflate, which hands the tree to
 * bind. bind checks twelve child ids in order and throws with the name of the first one missing.
 * Unlike the other fields, content is filled with the root view itself, so content and getRoot
 * return the same object.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentPaywallFeaturesComparisonBinding implements ViewBinding {
  /**
   * Same object as content; both are set from the single cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * back and close are both ImageButtons, and this class attaches no click handlers to either.
   */
  @NonNull
  public final ImageButton back;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final TextView buyButtonTitle;

  @NonNull
  public final ImageButton close;

  /**
   * Not looked up by id. bind assigns the root view here, so changes made through content affect
   * the root directly.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView freeLabel;

  @NonNull
  public final ImageView headerTextCollapsed;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView middleTitle;

  @NonNull
  public final TextView premiumLabel;

  /**
   * Field name is the camel-case form of the scroll_view_features id.
   */
  @NonNull
  public final NestedScrollView scrollViewFeatures;

  @NonNull
  public final LinearLayout viewFreePlansButton;

  /**
   * rootView and content receive the same argument from bind. Any other caller, which only a
   * change to this class could add, would need to keep them equal.
   */
  private FragmentPaywallFeaturesComparisonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton back,
      @NonNull ConstraintLayout bottomBar, @NonNull TextView buyButtonTitle,
      @NonNull ImageButton close, @NonNull ConstraintLayout content, @NonNull TextView freeLabel,
      @NonNull ImageView headerTextCollapsed, @NonNull RecyclerView list,
      @NonNull TextView middleTitle, @NonNull TextView premiumLabel,
      @NonNull NestedScrollView scrollViewFeatures, @NonNull LinearLayout viewFreePlansButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.back = back;
    this.bottomBar = bottomBar;
    this.buyButtonTitle = buyButtonTitle;
    this.close = close;
    this.content = content;
    this.freeLabel = freeLabel;
    this.headerTextCollapsed = headerTextCollapsed;
    this.list = list;
    this.middleTitle = middleTitle;
    this.premiumLabel = premiumLabel;
    this.scrollViewFeatures = scrollViewFeatures;
    this.viewFreePlansButton = viewFreePlansButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallFeaturesComparisonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallFeaturesComparisonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false whatever the caller asked; the parent only supplies layout
    // parameters. A true flag requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_paywall_features_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind always receives the inflated root, because attaching was done by hand rather than by
    // the inflater.
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallFeaturesComparisonBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so a break leaves the id of the first missing view.
    // The step for content sets no id, because it does no lookup.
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

      // The root is used as content directly, without an id lookup, so this step can never raise
      // the missing-view error. If the root is not a ConstraintLayout, it throws
      // ClassCastException instead, before the remaining ids are checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.freeLabel;
      TextView freeLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeLabel == null) {
        break missingId;
      }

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

      id = R.id.middleTitle;
      TextView middleTitle = ViewBindings.findChildViewById(rootView, id);
      if (middleTitle == null) {
        break missingId;
      }

      id = R.id.premiumLabel;
      TextView premiumLabel = ViewBindings.findChildViewById(rootView, id);
      if (premiumLabel == null) {
        break missingId;
      }

      // The id uses underscores while the field uses camel case, so searching for the field name
      // will not find this id in the layout.
      id = R.id.scroll_view_features;
      NestedScrollView scrollViewFeatures = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewFeatures == null) {
        break missingId;
      }

      id = R.id.viewFreePlansButton;
      LinearLayout viewFreePlansButton = ViewBindings.findChildViewById(rootView, id);
      if (viewFreePlansButton == null) {
        break missingId;
      }

      // content is passed twice, once as the root and once as the content field. All twelve child
      // lookups have succeeded by this point.
      return new FragmentPaywallFeaturesComparisonBinding(content, appBarLayout, back, bottomBar,
          buyButtonTitle, close, content, freeLabel, headerTextCollapsed, list, middleTitle,
          premiumLabel, scrollViewFeatures, viewFreePlansButton);
    }
    // Formats the id left by the failed step, for example producing "Missing required view with
    // ID: <package>:id/premiumLabel" when that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

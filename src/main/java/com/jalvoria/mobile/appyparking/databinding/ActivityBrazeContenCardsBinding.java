/*
 * Binds the content cards layout to typed references: a LinearLayout root, a
 * FragmentContainerView, a Chip, and an AppBarLayout whose button, content layout and title are
 * held as separate fields. inflate builds the view tree and passes it to bind, and bind can also
 * be called on an existing tree. bind looks up six views by ID in the order they are checked
 * below, and constructs the binding only when all six exist.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;

public final class ActivityBrazeContenCardsBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, the same type as appBarContentLayout but a different view; getRoot
   * returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView activityContentCardsFragmentContainer;

  @NonNull
  public final Chip activityContentCardsShowAll;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  private ActivityBrazeContenCardsBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView activityContentCardsFragmentContainer,
      @NonNull Chip activityContentCardsShowAll, @NonNull AppBarLayout appBar,
      @NonNull ImageView appBarButton, @NonNull LinearLayout appBarContentLayout,
      @NonNull TextView appBarTitle) {
    this.rootView = rootView;
    this.activityContentCardsFragmentContainer = activityContentCardsFragmentContainer;
    this.activityContentCardsShowAll = activityContentCardsShowAll;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrazeContenCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is inflated without container LayoutParams and
    // is left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrazeContenCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. When attachToParent is true, the root is added by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_braze_conten_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrazeContenCardsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.activity_content_cards_fragment_container;
      // Only the container view is bound; any fragment it hosts is not looked up or checked here.
      FragmentContainerView activityContentCardsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityContentCardsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.activity_content_cards_show_all;
      // The found view is cast to the declared type on assignment, so a view with this ID that is
      // not a Chip throws ClassCastException instead of reaching the null check.
      Chip activityContentCardsShowAll = ViewBindings.findChildViewById(rootView, id);
      if (activityContentCardsShowAll == null) {
        break missingId;
      }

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

      return new ActivityBrazeContenCardsBinding((LinearLayout) rootView,
          activityContentCardsFragmentContainer, activityContentCardsShowAll, appBar, appBarButton,
          appBarContentLayout, appBarTitle);
    }
    // For example, if appBar is absent while the fragment container and chip are present, the
    // first two checks pass and the message names appBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

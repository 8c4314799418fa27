/*
 * Binds the views of the bay_list_item layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, which
 * hand the new root to bind, or passes an already inflated root straight to bind. bind looks up
 * all twenty-three child views in a fixed order and builds the binding only when every one is
 * present. The first absent view stops the search and is reported by resource name in a
 * NullPointerException. Every field is final, so a binding stays tied to the one view tree it was
 * built from.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an instance exists.
 */
public final class BayListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView addressValue;

  @NonNull
  public final View bayListItemDivider;

  /**
   * bayTypeShimmer and subtitleShimmer are typed as ShimmerFrameLayout, so callers get the shimmer
   * layout's own methods without casting.
   */
  @NonNull
  public final ShimmerFrameLayout bayTypeShimmer;

  @NonNull
  public final TextView bayTypeText;

  /**
   * A ConstraintLayout Barrier is a helper that takes its position from the views it references
   * rather than drawing content, yet bind still requires it to be present.
   */
  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final View dotSeparator;

  @NonNull
  public final LinearLayout maxStayContainer;

  @NonNull
  public final TextView maxStayLabel;

  @NonNull
  public final TextView maxStayValue;

  @NonNull
  public final LinearLayout maxStayWalkingContainer;

  @NonNull
  public final ImageView parkingTypeIcon;

  @NonNull
  public final TextView priceLabelPrimary;

  @NonNull
  public final TextView priceLabelSecondary;

  @NonNull
  public final ImageView showDirections;

  @NonNull
  public final LinearLayout subtitleLayout;

  @NonNull
  public final ShimmerFrameLayout subtitleShimmer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout walkContainer;

  /**
   * walkContainerUnderPaywall and walkValueUnderPaywall are bound alongside walkContainer and
   * walkValue, so both pairs must exist in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout walkContainerUnderPaywall;

  @NonNull
  public final TextView walkLabel;

  @NonNull
  public final TextView walkValue;

  @NonNull
  public final TextView walkValueUnderPaywall;

  /**
   * Argument order must match the call in bind: many parameters share the TextView or LinearLayout
   * type, so a swap would compile but wire the wrong view into a field.
   */
  private BayListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addressLabel,
      @NonNull TextView addressValue, @NonNull View bayListItemDivider,
      @NonNull ShimmerFrameLayout bayTypeShimmer, @NonNull TextView bayTypeText,
      @NonNull Barrier dividerBarrier, @NonNull View dotSeparator,
      @NonNull LinearLayout maxStayContainer, @NonNull TextView maxStayLabel,
      @NonNull TextView maxStayValue, @NonNull LinearLayout maxStayWalkingContainer,
      @NonNull ImageView parkingTypeIcon, @NonNull TextView priceLabelPrimary,
      @NonNull TextView priceLabelSecondary, @NonNull ImageView showDirections,
      @NonNull LinearLayout subtitleLayout, @NonNull ShimmerFrameLayout subtitleShimmer,
      @NonNull TextView subtitleText, @NonNull LinearLayout walkContainer,
      @NonNull LinearLayout walkContainerUnderPaywall, @NonNull TextView walkLabel,
      @NonNull TextView walkValue, @NonNull TextView walkValueUnderPaywall) {
    this.rootView = rootView;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.bayListItemDivider = bayListItemDivider;
    this.bayTypeShimmer = bayTypeShimmer;
    this.bayTypeText = bayTypeText;
    this.dividerBarrier = dividerBarrier;
    this.dotSeparator = dotSeparator;
    this.maxStayContainer = maxStayContainer;
    this.maxStayLabel = maxStayLabel;
    this.maxStayValue = maxStayValue;
    this.maxStayWalkingContainer = maxStayWalkingContainer;
    this.parkingTypeIcon = parkingTypeIcon;
    this.priceLabelPrimary = priceLabelPrimary;
    this.priceLabelSecondary = priceLabelSecondary;
    this.showDirections = showDirections;
    this.subtitleLayout = subtitleLayout;
    this.subtitleShimmer = subtitleShimmer;
    this.subtitleText = subtitleText;
    this.walkContainer = walkContainer;
    this.walkContainerUnderPaywall = walkContainerUnderPaywall;
    this.walkLabel = walkLabel;
    this.walkValue = walkValue;
    this.walkValueUnderPaywall = walkValueUnderPaywall;
  }

  /**
   * Returns the ConstraintLayout root that the ViewBinding interface requires; it is the view bind
   * was called on, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static BayListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates bay_list_item and binds it; parent may be null only when attachToParent is false,
   * because the attach step calls parent.addView.
   */
  @NonNull
  public static BayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from the parent without
    // attaching; with true it would return the parent, and bind would be handed the wrong root.
    View root = inflater.inflate(R.layout.bay_list_item, parent, false);
    if (attachToParent) {
      // addView with no index places the root after the parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first absent id, or with ClassCastException from
   * the final cast if rootView is not a ConstraintLayout.
   */
  @NonNull
  public static BayListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // One break from any failed lookup jumps to the error path with id still set to that view. For
    // example, if walkLabel is absent, id holds R.id.walkLabel and the walkValue and
    // walkValueUnderPaywall lookups never run.
    missingId: {
      id = R.id.addressLabel;
      // The typed assignment casts the found view, so a view with the right id but a different
      // class fails with ClassCastException instead of the missing-view message.
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.addressValue;
      TextView addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.bayListItemDivider;
      View bayListItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (bayListItemDivider == null) {
        break missingId;
      }

      id = R.id.bayTypeShimmer;
      ShimmerFrameLayout bayTypeShimmer = ViewBindings.findChildViewById(rootView, id);
      if (bayTypeShimmer == null) {
        break missingId;
      }

      id = R.id.bayTypeText;
      TextView bayTypeText = ViewBindings.findChildViewById(rootView, id);
      if (bayTypeText == null) {
        break missingId;
      }

      id = R.id.dividerBarrier;
      Barrier dividerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (dividerBarrier == null) {
        break missingId;
      }

      id = R.id.dotSeparator;
      View dotSeparator = ViewBindings.findChildViewById(rootView, id);
      if (dotSeparator == null) {
        break missingId;
      }

      id = R.id.maxStayContainer;
      LinearLayout maxStayContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxStayContainer == null) {
        break missingId;
      }

      id = R.id.maxStayLabel;
      TextView maxStayLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxStayLabel == null) {
        break missingId;
      }

      id = R.id.maxStayValue;
      TextView maxStayValue = ViewBindings.findChildViewById(rootView, id);
      if (maxStayValue == null) {
        break missingId;
      }

      id = R.id.maxStayWalkingContainer;
      LinearLayout maxStayWalkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxStayWalkingContainer == null) {
        break missingId;
      }

      id = R.id.parkingTypeIcon;
      ImageView parkingTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingTypeIcon == null) {
        break missingId;
      }

      id = R.id.priceLabelPrimary;
      TextView priceLabelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelPrimary == null) {
        break missingId;
      }

      id = R.id.priceLabelSecondary;
      TextView priceLabelSecondary = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelSecondary == null) {
        break missingId;
      }

      id = R.id.showDirections;
      ImageView showDirections = ViewBindings.findChildViewById(rootView, id);
      if (showDirections == null) {
        break missingId;
      }

      id = R.id.subtitleLayout;
      LinearLayout subtitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.subtitleShimmer;
      ShimmerFrameLayout subtitleShimmer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleShimmer == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.walkContainer;
      LinearLayout walkContainer = ViewBindings.findChildViewById(rootView, id);
      if (walkContainer == null) {
        break missingId;
      }

      id = R.id.walkContainerUnderPaywall;
      LinearLayout walkContainerUnderPaywall = ViewBindings.findChildViewById(rootView, id);
      if (walkContainerUnderPaywall == null) {
        break missingId;
      }

      id = R.id.walkLabel;
      TextView walkLabel = ViewBindings.findChildViewById(rootView, id);
      if (walkLabel == null) {
        break missingId;
      }

      id = R.id.walkValue;
      TextView walkValue = ViewBindings.findChildViewById(rootView, id);
      if (walkValue == null) {
        break missingId;
      }

      id = R.id.walkValueUnderPaywall;
      TextView walkValueUnderPaywall = ViewBindings.findChildViewById(rootView, id);
      if (walkValueUnderPaywall == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeed; the cast ties the binding to a
      // ConstraintLayout root.
      return new BayListItemBinding((ConstraintLayout) rootView, addressLabel, addressValue,
          bayListItemDivider, bayTypeShimmer, bayTypeText, dividerBarrier, dotSeparator,
          maxStayContainer, maxStayLabel, maxStayValue, maxStayWalkingContainer, parkingTypeIcon,
          priceLabelPrimary, priceLabelSecondary, showDirections, subtitleLayout, subtitleShimmer,
          subtitleText, walkContainer, walkContainerUnderPaywall, walkLabel, walkValue,
          walkValueUnderPaywall);
    }
    // id is the first missing view. getResourceName gives "package:id/name", e.g.
    // "com.jalvoria.mobile.appyparking:id/walkValue", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException matches the NonNull contract on the fields: bind never returns a
    // binding with a gap.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the operating-hours layout: inflate builds the view tree from
 * R.layout.layout_operating_hours and hands its root to bind. bind looks up fourteen child views
 * by id and stores them in final fields beside the LinearLayout root, so callers reach the labels,
 * tab layout, timeline, weekly view and shimmer through these fields instead of searching for
 * them. bind can also be called alone on a root inflated elsewhere, as long as that root is a
 * LinearLayout holding every id below. Any missing id makes bind throw, so a binding that is
 * returned always has all of its fields set.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.main.view.TimeLineView;
import com.jalvoria.mobile.appyparking.ui.main.view.WeeklyHoursView;

/**
 * Binding for R.layout.layout_operating_hours with a LinearLayout root.
 */
public final class LayoutOperatingHoursBinding implements ViewBinding {
  /**
   * The LinearLayout the layout was inflated into; getRoot returns it, and it is the view a caller
   * adds to a screen or container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blueBadgeOnlyLabel;

  @NonNull
  public final TextView evChargingOnlyLabel;

  @NonNull
  public final TextView freeToParkLabel;

  @NonNull
  public final TextView freeWithBlueBadgeLabel;

  @NonNull
  public final ImageView infoToolTip;

  @NonNull
  public final TextView loadingOnlyLabel;

  @NonNull
  public final TextView noParkingLabel;

  @NonNull
  public final TextView noStoppingLabel;

  @NonNull
  public final TabLayout operatingHoursTabLayout;

  @NonNull
  public final TimeLineView operatingHoursTimelineView;

  @NonNull
  public final TextView payToParkLabel;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final WeeklyHoursView weeklyOperatingHoursView;

  @NonNull
  public final ShimmerFrameLayout weeklyShimmer;

  /**
   * Private so that instances come only from bind, after every view has been found; the fields are
   * final and set once here, so they stay tied to the same views for the binding's whole life.
   */
  private LayoutOperatingHoursBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blueBadgeOnlyLabel, @NonNull TextView evChargingOnlyLabel,
      @NonNull TextView freeToParkLabel, @NonNull TextView freeWithBlueBadgeLabel,
      @NonNull ImageView infoToolTip, @NonNull TextView loadingOnlyLabel,
      @NonNull TextView noParkingLabel, @NonNull TextView noStoppingLabel,
      @NonNull TabLayout operatingHoursTabLayout, @NonNull TimeLineView operatingHoursTimelineView,
      @NonNull TextView payToParkLabel, @NonNull TextView txtTitle,
      @NonNull WeeklyHoursView weeklyOperatingHoursView,
      @NonNull ShimmerFrameLayout weeklyShimmer) {
    this.rootView = rootView;
    this.blueBadgeOnlyLabel = blueBadgeOnlyLabel;
    this.evChargingOnlyLabel = evChargingOnlyLabel;
    this.freeToParkLabel = freeToParkLabel;
    this.freeWithBlueBadgeLabel = freeWithBlueBadgeLabel;
    this.infoToolTip = infoToolTip;
    this.loadingOnlyLabel = loadingOnlyLabel;
    this.noParkingLabel = noParkingLabel;
    this.noStoppingLabel = noStoppingLabel;
    this.operatingHoursTabLayout = operatingHoursTabLayout;
    this.operatingHoursTimelineView = operatingHoursTimelineView;
    this.payToParkLabel = payToParkLabel;
    this.txtTitle = txtTitle;
    this.weeklyOperatingHoursView = weeklyOperatingHoursView;
    this.weeklyShimmer = weeklyShimmer;
  }

  /**
   * Returns the same root on every call, typed as LinearLayout, which narrows the plain View
   * return of the ViewBinding interface.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot to a view itself.
   */
  @NonNull
  public static LayoutOperatingHoursBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, LayoutInflater uses it to build the root's layout params; when
   * attachToParent is true, parent must not be null, because addView is called on it directly.
   */
  @NonNull
  public static LayoutOperatingHoursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach and attaching is done by hand below, so root is the
    // layout's own LinearLayout rather than the parent, which is what bind needs to cast.
    View root = inflater.inflate(R.layout.layout_operating_hours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout whose views under it carry all fourteen ids; a root of
   * another type fails the cast with ClassCastException, and a missing id ends in
   * NullPointerException.
   */
  @NonNull
  public static LayoutOperatingHoursBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break it still names the view that
    // was not found.
    int id;
    // Each null result breaks out of this labelled block, skipping the constructor call and
    // landing on the throw below; lookups run in this fixed order and stop at the first missing
    // id, so only that one is reported even when several are absent.
    missingId: {
      id = R.id.blueBadgeOnlyLabel;
      TextView blueBadgeOnlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (blueBadgeOnlyLabel == null) {
        break missingId;
      }

      id = R.id.evChargingOnlyLabel;
      TextView evChargingOnlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (evChargingOnlyLabel == null) {
        break missingId;
      }

      id = R.id.freeToParkLabel;
      TextView freeToParkLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeToParkLabel == null) {
        break missingId;
      }

      id = R.id.freeWithBlueBadgeLabel;
      TextView freeWithBlueBadgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (freeWithBlueBadgeLabel == null) {
        break missingId;
      }

      id = R.id.infoToolTip;
      ImageView infoToolTip = ViewBindings.findChildViewById(rootView, id);
      if (infoToolTip == null) {
        break missingId;
      }

      id = R.id.loadingOnlyLabel;
      TextView loadingOnlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingOnlyLabel == null) {
        break missingId;
      }

      id = R.id.noParkingLabel;
      TextView noParkingLabel = ViewBindings.findChildViewById(rootView, id);
      if (noParkingLabel == null) {
        break missingId;
      }

      id = R.id.noStoppingLabel;
      TextView noStoppingLabel = ViewBindings.findChildViewById(rootView, id);
      if (noStoppingLabel == null) {
        break missingId;
      }

      id = R.id.operatingHoursTabLayout;
      TabLayout operatingHoursTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursTabLayout == null) {
        break missingId;
      }

      id = R.id.operatingHoursTimelineView;
      TimeLineView operatingHoursTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (operatingHoursTimelineView == null) {
        break missingId;
      }

      id = R.id.payToParkLabel;
      TextView payToParkLabel = ViewBindings.findChildViewById(rootView, id);
      if (payToParkLabel == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.weeklyOperatingHoursView;
      WeeklyHoursView weeklyOperatingHoursView = ViewBindings.findChildViewById(rootView, id);
      if (weeklyOperatingHoursView == null) {
        break missingId;
      }

      id = R.id.weeklyShimmer;
      ShimmerFrameLayout weeklyShimmer = ViewBindings.findChildViewById(rootView, id);
      if (weeklyShimmer == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view.
      return new LayoutOperatingHoursBinding((LinearLayout) rootView, blueBadgeOnlyLabel,
          evChargingOnlyLabel, freeToParkLabel, freeWithBlueBadgeLabel, infoToolTip,
          loadingOnlyLabel, noParkingLabel, noStoppingLabel, operatingHoursTabLayout,
          operatingHoursTimelineView, payToParkLabel, txtTitle, weeklyOperatingHoursView,
          weeklyShimmer);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message says which view the layout lacks; for example a layout without the title view
    // reports a name ending in id/txtTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

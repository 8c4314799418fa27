/*
 * Wraps the fragment_bottom_banner_dialog layout, with a LinearLayout root and eight child views:
 * two titles, their container, a close icon, an image frame, two plain divider views and a details
 * container. inflate builds the tree and bind resolves the children by id into final fields, which
 * the private constructor sets once. An instance is returned only when all eight are present;
 * otherwise bind throws a NullPointerException that names the first id it failed to find, and no
 * object is built.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentBottomBannerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bannerSubTitle;

  @NonNull
  public final TextView bannerTitle;

  @NonNull
  public final LinearLayout bannerTitleContainer;

  @NonNull
  public final ImageView btnBottomBannerClose;

  /**
   * Typed FrameLayout, not ImageView, so callers working with this field get container methods
   * rather than image setters.
   */
  @NonNull
  public final FrameLayout image;

  /**
   * Both dividers are held as plain View, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View tapBaysDetailsBottomDivider;

  @NonNull
  public final View tapBaysDetailsBottomDivider2;

  @NonNull
  public final ConstraintLayout tapBaysDetailsContainer;

  /**
   * Private, so instances come only through bind after each lookup has succeeded.
   */
  private FragmentBottomBannerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bannerSubTitle, @NonNull TextView bannerTitle,
      @NonNull LinearLayout bannerTitleContainer, @NonNull ImageView btnBottomBannerClose,
      @NonNull FrameLayout image, @NonNull View tapBaysDetailsBottomDivider,
      @NonNull View tapBaysDetailsBottomDivider2,
      @NonNull ConstraintLayout tapBaysDetailsContainer) {
    this.rootView = rootView;
    this.bannerSubTitle = bannerSubTitle;
    this.bannerTitle = bannerTitle;
    this.bannerTitleContainer = bannerTitleContainer;
    this.btnBottomBannerClose = btnBottomBannerClose;
    this.image = image;
    this.tapBaysDetailsBottomDivider = tapBaysDetailsBottomDivider;
    this.tapBaysDetailsBottomDivider2 = tapBaysDetailsBottomDivider2;
    this.tapBaysDetailsContainer = tapBaysDetailsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomBannerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no container layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomBannerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only supplies layout params. When
    // attachToParent is true, parent must be non-null, because addView below is called on it.
    View root = inflater.inflate(R.layout.fragment_bottom_banner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomBannerDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order the fields are declared. For example, if banner_title_container is
    // missing, the two title lookups succeed, id is set to R.id.banner_title_container, the break
    // leaves the block, and the five later views are never searched.
    missingId: {
      id = R.id.banner_sub_title;
      // The Java names are camel-case forms of the snake_case ids, so a missing banner_sub_title
      // is reported by its resource name, not by bannerSubTitle.
      TextView bannerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerSubTitle == null) {
        break missingId;
      }

      id = R.id.banner_title;
      TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (bannerTitle == null) {
        break missingId;
      }

      id = R.id.banner_title_container;
      LinearLayout bannerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerTitleContainer == null) {
        break missingId;
      }

      id = R.id.btn_bottom_banner_close;
      ImageView btnBottomBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomBannerClose == null) {
        break missingId;
      }

      id = R.id.image;
      FrameLayout image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tap_bays_details_bottom_divider;
      // findChildViewById searches below rootView only, so a divider whose id is on the root
      // itself would not be found.
      View tapBaysDetailsBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (tapBaysDetailsBottomDivider == null) {
        break missingId;
      }

      id = R.id.tap_bays_details_bottom_divider2;
      View tapBaysDetailsBottomDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (tapBaysDetailsBottomDivider2 == null) {
        break missingId;
      }

      id = R.id.tap_bays_details_container;
      ConstraintLayout tapBaysDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tapBaysDetailsContainer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentBottomBannerDialogBinding((LinearLayout) rootView, bannerSubTitle,
          bannerTitle, bannerTitleContainer, btnBottomBannerClose, image,
          tapBaysDetailsBottomDivider, tapBaysDetailsBottomDivider2, tapBaysDetailsContainer);
    }
    // Resolves the last id that was assigned before the break, which is always the first missing
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

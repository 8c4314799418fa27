/*
 * Ties the view_follow_highway_code layout to typed fields: three TextViews and one ImageView
 * under a ConstraintLayout root. Callers either inflate a fresh copy through one of the two
 * inflate methods or hand an already-inflated root to bind, and both paths end in bind. bind looks
 * up every child by id and builds the object only once all four are found; otherwise it throws.
 * The fields are final and set once in the private constructor, so a binding always points at the
 * views of a single inflation.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewFollowHighwayCodeBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot, while the child views are public
   * fields for direct use.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView followHighwayCodeButton;

  @NonNull
  public final TextView followHighwayCodeDescription;

  @NonNull
  public final ImageView followHighwayCodeImage;

  @NonNull
  public final TextView followHighwayCodeTitle;

  private ViewFollowHighwayCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView followHighwayCodeButton, @NonNull TextView followHighwayCodeDescription,
      @NonNull ImageView followHighwayCodeImage, @NonNull TextView followHighwayCodeTitle) {
    this.rootView = rootView;
    this.followHighwayCodeButton = followHighwayCodeButton;
    this.followHighwayCodeDescription = followHighwayCodeDescription;
    this.followHighwayCodeImage = followHighwayCodeImage;
    this.followHighwayCodeTitle = followHighwayCodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFollowHighwayCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFollowHighwayCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true LayoutInflater.inflate returns the
    // parent rather than the inflated root that bind needs. Passing parent still lets the root's
    // layout params be built from it, and the attach is done by hand below.
    View root = inflater.inflate(R.layout.view_follow_highway_code, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFollowHighwayCodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view that
    // is absent. For example, if the description is missing, the image and title are never looked
    // up and the message names follow_highway_code_description.
    missingId: {
      id = R.id.follow_highway_code_button;
      TextView followHighwayCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCodeButton == null) {
        break missingId;
      }

      id = R.id.follow_highway_code_description;
      TextView followHighwayCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCodeDescription == null) {
        break missingId;
      }

      id = R.id.follow_highway_code_image;
      ImageView followHighwayCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCodeImage == null) {
        break missingId;
      }

      id = R.id.follow_highway_code_title;
      TextView followHighwayCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (followHighwayCodeTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here.
      return new ViewFollowHighwayCodeBinding((ConstraintLayout) rootView, followHighwayCodeButton,
          followHighwayCodeDescription, followHighwayCodeImage, followHighwayCodeTitle);
    }
    // getResourceName turns the numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

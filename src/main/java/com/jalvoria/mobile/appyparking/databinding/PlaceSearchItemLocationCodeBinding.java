/*
 * Binds the place_search_item_location_code layout: the LinearLayout root plus an icon, a title
 * and a subtitle view. Either inflate overload builds the view tree and passes it to bind. bind
 * looks up the three children and throws if the layout lacks any of them, so every public field is
 * set once the constructor runs.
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

public final class PlaceSearchItemLocationCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final TextView placeSubtitle;

  @NonNull
  public final TextView placeTitle;

  private PlaceSearchItemLocationCodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView placeIcon, @NonNull TextView placeSubtitle, @NonNull TextView placeTitle) {
    this.rootView = rootView;
    this.placeIcon = placeIcon;
    this.placeSubtitle = placeSubtitle;
    this.placeTitle = placeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchItemLocationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the parent only lends layout params. The explicit addView below attaches
    // the view when asked, and a non-null parent is then required.
    View root = inflater.inflate(R.layout.place_search_item_location_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw. Lookups run icon, then subtitle, then title, so only the first missing view is
    // reported: with no icon, the subtitle and title are never searched.
    missingId: {
      id = R.id.placeIcon;
      ImageView placeIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeIcon == null) {
        break missingId;
      }

      id = R.id.placeSubtitle;
      TextView placeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (placeSubtitle == null) {
        break missingId;
      }

      id = R.id.placeTitle;
      TextView placeTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeTitle == null) {
        break missingId;
      }

      return new PlaceSearchItemLocationCodeBinding((LinearLayout) rootView, placeIcon,
          placeSubtitle, placeTitle);
    }
    // getResourceName turns the stored id into its package:type/entry form, so a missing subtitle
    // yields a message ending in its placeSubtitle entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

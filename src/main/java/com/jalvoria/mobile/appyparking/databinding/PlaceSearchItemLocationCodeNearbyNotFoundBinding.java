/*
 * Binds the place_search_item_location_code_nearby_not_found layout: a ConstraintLayout root
 * holding an image and a title. inflate builds the tree and hands it to bind. bind finds both
 * children by id and either returns a binding with all fields set or throws a NullPointerException
 * naming the first id it could not find.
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

public final class PlaceSearchItemLocationCodeNearbyNotFoundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private PlaceSearchItemLocationCodeNearbyNotFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchItemLocationCodeNearbyNotFoundBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeNearbyNotFoundBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach set to false, so a parent only sets layout params here. The addView
    // below does the attaching and relies on parent being non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.place_search_item_location_code_nearby_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeNearbyNotFoundBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // A null lookup breaks to the code after this block, bypassing the return. Because id is
    // reassigned before each search, it holds the id that failed: if image is found but title is
    // not, id equals R.id.title.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PlaceSearchItemLocationCodeNearbyNotFoundBinding((ConstraintLayout) rootView, image,
          title);
    }
    // The resource name, in package:type/entry form, goes into the exception message so the
    // missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

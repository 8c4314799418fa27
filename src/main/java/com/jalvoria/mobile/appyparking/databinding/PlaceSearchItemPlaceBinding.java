/*
 * Binds the place_search_item_place layout: a LinearLayout root with an icon, a title and a
 * subtitle. Each inflate overload builds the tree and defers to bind. bind locates the three
 * children by id and throws before construction if any is absent, so the public fields are never
 * null.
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

public final class PlaceSearchItemPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final TextView placeSubtitle;

  @NonNull
  public final TextView placeTitle;

  private PlaceSearchItemPlaceBinding(@NonNull LinearLayout rootView, @NonNull ImageView placeIcon,
      @NonNull TextView placeSubtitle, @NonNull TextView placeTitle) {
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
  public static PlaceSearchItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only contributes layout params. The
    // addView below performs the attachment and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.place_search_item_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemPlaceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // Any null lookup breaks out of this block, past the return, to the throw. The order icon,
    // subtitle, title decides which id is reported: with subtitle and title both absent, the
    // message names placeSubtitle.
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

      return new PlaceSearchItemPlaceBinding((LinearLayout) rootView, placeIcon, placeSubtitle,
          placeTitle);
    }
    // getResourceName renders the stored id as a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the sorting_option_item layout: a ConstraintLayout root with a hint text, an icon, a name
 * text and a text view id'd as a location button. Either inflate overload builds the tree and
 * hands it to bind. bind finds all four children by id or throws a NullPointerException naming the
 * first missing one, so a returned binding has every field set.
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

public final class SortingOptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView disabledHint;

  @NonNull
  public final ImageView sortingIcon;

  @NonNull
  public final TextView sortingName;

  @NonNull
  public final TextView useMyLocationButton;

  private SortingOptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView disabledHint, @NonNull ImageView sortingIcon,
      @NonNull TextView sortingName, @NonNull TextView useMyLocationButton) {
    this.rootView = rootView;
    this.disabledHint = disabledHint;
    this.sortingIcon = sortingIcon;
    this.sortingName = sortingName;
    this.useMyLocationButton = useMyLocationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortingOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortingOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so a parent only shapes layout params. The explicit addView attaches
    // the view on request, with a non-null parent then required.
    View root = inflater.inflate(R.layout.sorting_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortingOptionItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // Every null result breaks out of this labeled block to the throw, skipping the return.
    // Lookups run disabledHint, sortingIcon, sortingName, useMyLocationButton: if only the last is
    // missing, three lookups succeed and id ends as R.id.useMyLocationButton.
    missingId: {
      id = R.id.disabledHint;
      // findChildViewById is generic, so the cast to the declared type happens on assignment. A
      // view found under this id but of another class throws ClassCastException rather than
      // breaking out.
      TextView disabledHint = ViewBindings.findChildViewById(rootView, id);
      if (disabledHint == null) {
        break missingId;
      }

      id = R.id.sortingIcon;
      ImageView sortingIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortingIcon == null) {
        break missingId;
      }

      id = R.id.sortingName;
      TextView sortingName = ViewBindings.findChildViewById(rootView, id);
      if (sortingName == null) {
        break missingId;
      }

      id = R.id.useMyLocationButton;
      TextView useMyLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (useMyLocationButton == null) {
        break missingId;
      }

      return new SortingOptionItemBinding((ConstraintLayout) rootView, disabledHint, sortingIcon,
          sortingName, useMyLocationButton);
    }
    // The stored id is converted to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.view_editable_filter_item: a LinearLayout root that also serves as cardContainer,
 * plus two TextViews, valueContainer and valueTitle. bind takes cardContainer straight from the
 * root, then searches for the two text views in order. It throws a NullPointerException that names
 * the first missing ID.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewEditableFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since bind stores the root in both fields, so any
   * change made through either field acts on the root.
   */
  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final TextView valueContainer;

  @NonNull
  public final TextView valueTitle;

  private ViewEditableFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull TextView valueContainer,
      @NonNull TextView valueTitle) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.valueContainer = valueContainer;
    this.valueTitle = valueTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditableFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditableFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false, so parent only supplies layout parameters. The root is added
    // below when attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_editable_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditableFilterItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      // No lookup is made: cardContainer is the root itself, taken by cast. A root that is not a
      // LinearLayout throws ClassCastException here, before any ID is checked.
      LinearLayout cardContainer = (LinearLayout) rootView;

      id = R.id.valueContainer;
      TextView valueContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.valueTitle;
      TextView valueTitle = ViewBindings.findChildViewById(rootView, id);
      if (valueTitle == null) {
        break missingId;
      }

      return new ViewEditableFilterItemBinding((LinearLayout) rootView, cardContainer,
          valueContainer, valueTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a filter row with two MaterialButtons side by side: inflate creates
 * R.layout.view_switchable_filter_item and bind finds leftItem and rightItem, keeping them beside
 * the LinearLayout root. Both buttons must be present, or bind throws, naming the first one
 * missing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.view_switchable_filter_item with a LinearLayout root.
 */
public final class ViewSwitchableFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton leftItem;

  @NonNull
  public final MaterialButton rightItem;

  /**
   * Private, so a binding exists only after bind has found both buttons.
   */
  private ViewSwitchableFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton leftItem, @NonNull MaterialButton rightItem) {
    this.rootView = rootView;
    this.leftItem = leftItem;
    this.rightItem = rightItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSwitchableFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent shapes the root's layout params; attachToParent true requires parent to be
   * non-null for addView.
   */
  @NonNull
  public static ViewSwitchableFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so root is the layout's own LinearLayout rather than
    // the parent.
    View root = inflater.inflate(R.layout.view_switchable_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * leftItem is looked up before rightItem; when leftItem is missing the throw reports it and
   * rightItem is never checked. A root that is not a LinearLayout fails the cast.
   */
  @NonNull
  public static ViewSwitchableFilterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leftItem;
      MaterialButton leftItem = ViewBindings.findChildViewById(rootView, id);
      if (leftItem == null) {
        break missingId;
      }

      id = R.id.rightItem;
      MaterialButton rightItem = ViewBindings.findChildViewById(rootView, id);
      if (rightItem == null) {
        break missingId;
      }

      return new ViewSwitchableFilterItemBinding((LinearLayout) rootView, leftItem, rightItem);
    }
    // id keeps the value of the failed lookup, either R.id.leftItem or R.id.rightItem, and the
    // message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

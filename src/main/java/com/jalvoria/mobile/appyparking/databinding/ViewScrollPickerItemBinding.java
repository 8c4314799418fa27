/*
 * Wraps a one-view layout whose root is itself a TextView, so binding needs no child lookups: bind
 * casts the root and stores it twice.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class ViewScrollPickerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView scrollItem;

  private ViewScrollPickerItemBinding(@NonNull TextView rootView, @NonNull TextView scrollItem) {
    this.rootView = rootView;
    this.scrollItem = scrollItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScrollPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScrollPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only if attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_scroll_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScrollPickerItemBinding bind(@NonNull View rootView) {
    // A null root gives an exception naming rootView, unlike the sibling bindings, which report an
    // absent child id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; scrollItem and getRoot then refer to the
    // same TextView.
    TextView scrollItem = (TextView) rootView;
    return new ViewScrollPickerItemBinding((TextView) rootView, scrollItem);
  }
}

/*
 * Wraps the view_main_tab_item layout: a LinearLayout root with a tabLabel TextView and a
 * tabLabelIcon ImageView. Both inflate methods end in bind, which looks up the label and then the
 * icon. The binding is constructed only when both are found; otherwise bind throws a
 * NullPointerException naming the missing id.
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

public final class ViewMainTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabLabel;

  @NonNull
  public final ImageView tabLabelIcon;

  private ViewMainTabItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tabLabel,
      @NonNull ImageView tabLabelIcon) {
    this.rootView = rootView;
    this.tabLabel = tabLabel;
    this.tabLabelIcon = tabLabelIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tab view is created detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not delegated to the inflater, because it would then return the parent instead
    // of the tab's root.
    View root = inflater.inflate(R.layout.view_main_tab_item, parent, false);
    // A null parent combined with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainTabItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // id is updated before each search, so after a break it names whichever of tabLabel or
    // tabLabelIcon was looked up last and was absent.
    missingId: {
      id = R.id.tabLabel;
      TextView tabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabLabel == null) {
        break missingId;
      }

      id = R.id.tabLabelIcon;
      ImageView tabLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabLabelIcon == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the root has a different type.
      return new ViewMainTabItemBinding((LinearLayout) rootView, tabLabel, tabLabelIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a selectable filter row: a linear root holding an icon, a title and a SwitchCompat toggle.
 * Either inflate method ends in bind. bind finds icon, selectableSwitch and title by id in that
 * order and stops at the first absent one. Only then does it build the binding from the root and
 * the three views.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewSelectableFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SwitchCompat selectableSwitch;

  @NonNull
  public final TextView title;

  private ViewSelectableFilterItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull SwitchCompat selectableSwitch, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.selectableSwitch = selectableSwitch;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectableFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so its layout params are not those of
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectableFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the root and not the parent. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_selectable_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectableFilterItemBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      // id is rewritten before each lookup, so it still names the failing one when control breaks
      // out of the block.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.selectableSwitch;
      SwitchCompat selectableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (selectableSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException.
      return new ViewSelectableFilterItemBinding((LinearLayout) rootView, icon, selectableSwitch,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

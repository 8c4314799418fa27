/*
 * Wraps a slider selector filter row: a linear root with a title, a seek bar, a label for the
 * selected value and a tooltip icon. The inflate overloads produce the view tree and pass its root
 * to bind. bind resolves the four children by id and aborts on the first absent one. The private
 * constructor then keeps the root and the children in final fields for callers to read and wire
 * up.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewSliderSelectorFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so when it is absent the error names it even if later ids are absent
   * too.
   */
  @NonNull
  public final ImageView viewMaxDistanceToolTip;

  @NonNull
  public final TextView viewSliderSelectorFilterItemSelectedValue;

  @NonNull
  public final AppCompatSeekBar viewSliderSelectorFilterItemSlider;

  @NonNull
  public final TextView viewSliderSelectorFilterItemTitle;

  private ViewSliderSelectorFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView viewMaxDistanceToolTip,
      @NonNull TextView viewSliderSelectorFilterItemSelectedValue,
      @NonNull AppCompatSeekBar viewSliderSelectorFilterItemSlider,
      @NonNull TextView viewSliderSelectorFilterItemTitle) {
    this.rootView = rootView;
    this.viewMaxDistanceToolTip = viewMaxDistanceToolTip;
    this.viewSliderSelectorFilterItemSelectedValue = viewSliderSelectorFilterItemSelectedValue;
    this.viewSliderSelectorFilterItemSlider = viewSliderSelectorFilterItemSlider;
    this.viewSliderSelectorFilterItemTitle = viewSliderSelectorFilterItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSliderSelectorFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSliderSelectorFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns this layout's root. With attachToParent true the
    // root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.view_slider_selector_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSliderSelectorFilterItemBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      id = R.id.viewMaxDistanceToolTip;
      ImageView viewMaxDistanceToolTip = ViewBindings.findChildViewById(rootView, id);
      if (viewMaxDistanceToolTip == null) {
        break missingId;
      }

      id = R.id.viewSliderSelectorFilterItemSelectedValue;
      TextView viewSliderSelectorFilterItemSelectedValue = ViewBindings.findChildViewById(rootView, id);
      if (viewSliderSelectorFilterItemSelectedValue == null) {
        break missingId;
      }

      id = R.id.viewSliderSelectorFilterItemSlider;
      // The generic lookup means a view at this id that is not an AppCompatSeekBar throws
      // ClassCastException here instead of reaching the absent-view exception.
      AppCompatSeekBar viewSliderSelectorFilterItemSlider = ViewBindings.findChildViewById(rootView, id);
      if (viewSliderSelectorFilterItemSlider == null) {
        break missingId;
      }

      id = R.id.viewSliderSelectorFilterItemTitle;
      TextView viewSliderSelectorFilterItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewSliderSelectorFilterItemTitle == null) {
        break missingId;
      }

      return new ViewSliderSelectorFilterItemBinding((LinearLayout) rootView,
          viewMaxDistanceToolTip, viewSliderSelectorFilterItemSelectedValue,
          viewSliderSelectorFilterItemSlider, viewSliderSelectorFilterItemTitle);
    }
    // Resolves the failing id to its full resource name for the message. This line is reached only
    // through a break, since the success path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

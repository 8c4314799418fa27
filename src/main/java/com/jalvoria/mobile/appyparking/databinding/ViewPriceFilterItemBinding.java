/*
 * Wraps the price filter row layout: a linear root holding a title, a value label, a seek bar and
 * min and max price captions. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind resolves the five children by id in a fixed order and constructs the binding
 * only when all are found; the fields then stay fixed for the binding's life.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewPriceFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceMaxTitle;

  @NonNull
  public final TextView priceMinTitle;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueLabel;

  private ViewPriceFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView priceMaxTitle, @NonNull TextView priceMinTitle,
      @NonNull AppCompatSeekBar seekBar, @NonNull TextView title, @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.priceMaxTitle = priceMaxTitle;
    this.priceMinTitle = priceMinTitle;
    this.seekBar = seekBar;
    this.title = title;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPriceFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPriceFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params are built for it; adding happens
    // separately below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_price_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPriceFilterItemBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      // Lookups run in field order, and id is overwritten before each one, so the first absent
      // view decides the exception message.
      id = R.id.priceMaxTitle;
      TextView priceMaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceMaxTitle == null) {
        break missingId;
      }

      id = R.id.priceMinTitle;
      TextView priceMinTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceMinTitle == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of another type throws
      // ClassCastException here even when every child was found.
      return new ViewPriceFilterItemBinding((LinearLayout) rootView, priceMaxTitle, priceMinTitle,
          seekBar, title, valueLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

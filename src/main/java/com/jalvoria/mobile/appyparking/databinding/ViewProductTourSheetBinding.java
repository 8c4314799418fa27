/*
 * Wraps the product tour bottom sheet: a constraint layout root carrying three action buttons, a
 * skip label, a drag handle and a text view. Both inflate methods lead into bind, which walks the
 * children by id and aborts on the first absent one. It then hands the root and each found view to
 * the private constructor. The root is exposed twice, through getRoot and through the
 * productTourSheet field.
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
import com.google.android.material.button.MaterialButton;

public final class ViewProductTourSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnFindDestination;

  @NonNull
  public final MaterialButton btnFindForLater;

  @NonNull
  public final MaterialButton btnFindParking;

  /**
   * Typed as a TextView rather than a button, so only TextView methods are available on it without
   * a cast.
   */
  @NonNull
  public final TextView btnSkipTour;

  @NonNull
  public final ImageView dragHandle;

  /**
   * Holds the same instance as rootView, since bind uses the root for it.
   */
  @NonNull
  public final ConstraintLayout productTourSheet;

  @NonNull
  public final TextView textView;

  private ViewProductTourSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnFindDestination, @NonNull MaterialButton btnFindForLater,
      @NonNull MaterialButton btnFindParking, @NonNull TextView btnSkipTour,
      @NonNull ImageView dragHandle, @NonNull ConstraintLayout productTourSheet,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnFindDestination = btnFindDestination;
    this.btnFindForLater = btnFindForLater;
    this.btnFindParking = btnFindParking;
    this.btnSkipTour = btnSkipTour;
    this.dragHandle = dragHandle;
    this.productTourSheet = productTourSheet;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProductTourSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): layout params are not resolved against any
    // container and the result is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProductTourSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.view_product_tour_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProductTourSheetBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      // The button and image lookups run before the root cast and textView comes last; a layout
      // lacking several ids reports only the first in this order.
      id = R.id.btnFindDestination;
      MaterialButton btnFindDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnFindDestination == null) {
        break missingId;
      }

      id = R.id.btnFindForLater;
      MaterialButton btnFindForLater = ViewBindings.findChildViewById(rootView, id);
      if (btnFindForLater == null) {
        break missingId;
      }

      id = R.id.btnFindParking;
      MaterialButton btnFindParking = ViewBindings.findChildViewById(rootView, id);
      if (btnFindParking == null) {
        break missingId;
      }

      id = R.id.btnSkipTour;
      TextView btnSkipTour = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipTour == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // The sheet is the root itself, so it needs no id lookup and cannot be reported absent. A
      // root that is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout productTourSheet = (ConstraintLayout) rootView;

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ViewProductTourSheetBinding((ConstraintLayout) rootView, btnFindDestination,
          btnFindForLater, btnFindParking, btnSkipTour, dragHandle, productTourSheet, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the R.layout.view_choice_drawer_sheet tree, whose root is a LinearLayout. It exposes
 * eleven descendants: three MaterialButtons, four ImageViews, a TextView, a ConstraintLayout, and
 * the two ConstraintLayout helpers Barrier and Group. bind looks them up in a fixed order and
 * stops at the first missing one. ViewBottomSheetBinding.bind also calls bind here on its
 * choiceDrawerContainer view, so that container's subtree must pass the same lookups.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.button.MaterialButton;

public final class ViewChoiceDrawerSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper but still a View with an ID, so it is found the same
   * way as the ordinary views.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ImageView btnCollapseToggle;

  @NonNull
  public final MaterialButton btnFindParkingNearDestination;

  @NonNull
  public final MaterialButton btnParkSmarterKerbPilot;

  @NonNull
  public final MaterialButton btnSelectLocationPay;

  @NonNull
  public final ImageView btnSelectLocationPayChevron;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references. Binding it gives
   * callers one handle for that whole set.
   */
  @NonNull
  public final Group btnSelectLocationPayGroup;

  @NonNull
  public final ImageView btnSelectLocationPayIcon;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ConstraintLayout productTourSheet;

  @NonNull
  public final TextView textView;

  private ViewChoiceDrawerSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull ImageView btnCollapseToggle,
      @NonNull MaterialButton btnFindParkingNearDestination,
      @NonNull MaterialButton btnParkSmarterKerbPilot,
      @NonNull MaterialButton btnSelectLocationPay,
      @NonNull ImageView btnSelectLocationPayChevron, @NonNull Group btnSelectLocationPayGroup,
      @NonNull ImageView btnSelectLocationPayIcon, @NonNull ImageView dragHandle,
      @NonNull ConstraintLayout productTourSheet, @NonNull TextView textView) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.btnCollapseToggle = btnCollapseToggle;
    this.btnFindParkingNearDestination = btnFindParkingNearDestination;
    this.btnParkSmarterKerbPilot = btnParkSmarterKerbPilot;
    this.btnSelectLocationPay = btnSelectLocationPay;
    this.btnSelectLocationPayChevron = btnSelectLocationPayChevron;
    this.btnSelectLocationPayGroup = btnSelectLocationPayGroup;
    this.btnSelectLocationPayIcon = btnSelectLocationPayIcon;
    this.dragHandle = dragHandle;
    this.productTourSheet = productTourSheet;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChoiceDrawerSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChoiceDrawerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here, because the attach flag passed is false.
    // Attaching happens below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_choice_drawer_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChoiceDrawerSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A single labeled block serves all eleven lookups. The first null breaks out with id still
    // set to that view's ID, and every later lookup is skipped.
    missingId: {
      id = R.id.bottomBarrier;
      // findChildViewById is generic, so the declared type drives an unchecked cast. A view with
      // this ID but of another class throws ClassCastException on assignment rather than breaking
      // out.
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.btnCollapseToggle;
      ImageView btnCollapseToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseToggle == null) {
        break missingId;
      }

      id = R.id.btnFindParkingNearDestination;
      MaterialButton btnFindParkingNearDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnFindParkingNearDestination == null) {
        break missingId;
      }

      id = R.id.btnParkSmarterKerbPilot;
      MaterialButton btnParkSmarterKerbPilot = ViewBindings.findChildViewById(rootView, id);
      if (btnParkSmarterKerbPilot == null) {
        break missingId;
      }

      id = R.id.btnSelectLocationPay;
      MaterialButton btnSelectLocationPay = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLocationPay == null) {
        break missingId;
      }

      id = R.id.btnSelectLocationPayChevron;
      ImageView btnSelectLocationPayChevron = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLocationPayChevron == null) {
        break missingId;
      }

      id = R.id.btnSelectLocationPayGroup;
      Group btnSelectLocationPayGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLocationPayGroup == null) {
        break missingId;
      }

      id = R.id.btnSelectLocationPayIcon;
      ImageView btnSelectLocationPayIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLocationPayIcon == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.productTourSheet;
      ConstraintLayout productTourSheet = ViewBindings.findChildViewById(rootView, id);
      if (productTourSheet == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after every lookup has
      // passed.
      return new ViewChoiceDrawerSheetBinding((LinearLayout) rootView, bottomBarrier,
          btnCollapseToggle, btnFindParkingNearDestination, btnParkSmarterKerbPilot,
          btnSelectLocationPay, btnSelectLocationPayChevron, btnSelectLocationPayGroup,
          btnSelectLocationPayIcon, dragHandle, productTourSheet, textView);
    }
    // For example, if btnSelectLocationPayGroup is absent, the six lookups before it pass, the
    // break leaves id at that group's ID, and its name follows the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

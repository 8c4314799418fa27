/*
 * Connects a layout with a list and a done button under a shared header to typed fields. Both
 * inflate overloads finish by calling bind. bind looks up six views beneath the root in a fixed
 * order and wraps the header in its own binding. It builds the instance only if every lookup
 * succeeded; otherwise it throws, naming the first missing id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingVehiclesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatButton doneButton;

  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  /**
   * Only located here; this class sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView itemList;

  private FragmentParkingVehiclesBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull AppCompatButton doneButton,
      @NonNull ViewParkingSessionHeaderOhBinding header, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.doneButton = doneButton;
    this.header = header;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentParkingVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingVehiclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_parking_vehicles, parent, false);
    if (attachToParent) {
      // Adds the root after inflation instead of letting the inflater attach it. With attach set
      // to true, LayoutInflater.inflate would return the parent, not the layout root, and bind
      // needs the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingVehiclesBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that the code after this block can report which view
    // was absent. The first null found ends the search, and later ids are not checked.
    missingId: {
      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      LinearLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.doneButton;
      AppCompatButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is found as a plain View and then handed to its own binding, so the header
      // field holds that binding, not the view.
      ViewParkingSessionHeaderOhBinding headerBinding = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The cast requires the layout root to be
      // a LinearLayout.
      return new FragmentParkingVehiclesBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, doneButton, headerBinding, itemList);
    }
    // Turns the numeric id left by the failed step into its resource name, so the exception
    // message reads like "Missing required view with ID: <package>:id/itemList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_filter layout, whose root is a LinearLayout.
 * inflate builds the layout and passes it to bind. bind looks up eight ids in alphabetical order
 * and stops with a NullPointerException naming the first one missing. Two of the ids mark included
 * layouts, and for those bind wraps the found view by calling that layout's own binding's bind. So
 * viewFuelTypeFilter and viewVehicleTypeFilter hold nested bindings rather than views, while the
 * other fields hold views directly.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.filter.view.SelectableFilterItem;
import com.jalvoria.mobile.appyparking.ui.filter.view.SliderSelectableItem;

public final class ActivityFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton applyButton;

  @NonNull
  public final SelectableFilterItem disabledCheck;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final ImageView navigationButton;

  @NonNull
  public final TextView navigationTitle;

  /**
   * A nested binding over the view found under R.id.viewFuelTypeFilter, built by
   * ViewFuelTypeFilterItemBinding.bind while this class's bind runs.
   */
  @NonNull
  public final ViewFuelTypeFilterItemBinding viewFuelTypeFilter;

  @NonNull
  public final ViewVehicleTypeFilterItemBinding viewVehicleTypeFilter;

  @NonNull
  public final SliderSelectableItem walkingTimeSeekBar;

  /**
   * Receives the two nested bindings already built, so construction does no lookups of its own.
   */
  private ActivityFilterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton applyButton, @NonNull SelectableFilterItem disabledCheck,
      @NonNull LinearLayout errorContainer, @NonNull ImageView navigationButton,
      @NonNull TextView navigationTitle, @NonNull ViewFuelTypeFilterItemBinding viewFuelTypeFilter,
      @NonNull ViewVehicleTypeFilterItemBinding viewVehicleTypeFilter,
      @NonNull SliderSelectableItem walkingTimeSeekBar) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.disabledCheck = disabledCheck;
    this.errorContainer = errorContainer;
    this.navigationButton = navigationButton;
    this.navigationTitle = navigationTitle;
    this.viewFuelTypeFilter = viewFuelTypeFilter;
    this.viewVehicleTypeFilter = viewVehicleTypeFilter;
    this.walkingTimeSeekBar = walkingTimeSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root to parent itself when attachToParent is
    // true; a null parent in that case throws in addView.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.applyButton;
      AppCompatButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.disabledCheck;
      SelectableFilterItem disabledCheck = ViewBindings.findChildViewById(rootView, id);
      if (disabledCheck == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.navigationTitle;
      TextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      id = R.id.viewFuelTypeFilter;
      // Looked up as a plain View, since the field keeps the nested binding, not this view.
      View viewFuelTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewFuelTypeFilter == null) {
        break missingId;
      }
      // The included view's children are resolved by ViewFuelTypeFilterItemBinding.bind. Anything
      // that call throws propagates out of this method instead of going through the missingId path
      // below.
      ViewFuelTypeFilterItemBinding binding_viewFuelTypeFilter = ViewFuelTypeFilterItemBinding.bind(viewFuelTypeFilter);

      id = R.id.viewVehicleTypeFilter;
      View viewVehicleTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewVehicleTypeFilter == null) {
        break missingId;
      }
      // Same pattern for the vehicle-type include. It runs only after the fuel-type nested binding
      // was built, so if both would fail, the fuel-type one is reported.
      ViewVehicleTypeFilterItemBinding binding_viewVehicleTypeFilter = ViewVehicleTypeFilterItemBinding.bind(viewVehicleTypeFilter);

      id = R.id.walkingTimeSeekBar;
      SliderSelectableItem walkingTimeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (walkingTimeSeekBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching getRoot's return type; a different root type
      // throws ClassCastException.
      return new ActivityFilterBinding((LinearLayout) rootView, applyButton, disabledCheck,
          errorContainer, navigationButton, navigationTitle, binding_viewFuelTypeFilter,
          binding_viewVehicleTypeFilter, walkingTimeSeekBar);
    }
    // id names the first failed lookup. For example, with the first five found and
    // viewFuelTypeFilter absent, the message ends in id/viewFuelTypeFilter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

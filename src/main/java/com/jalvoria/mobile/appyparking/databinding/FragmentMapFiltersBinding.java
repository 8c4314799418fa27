/*
 * Holds typed references to the views of the map filters layout under a ConstraintLayout root.
 * These include two MapFilterCategoryView instances, apply and cancel buttons, a reset text and
 * two dividers. The inflate overloads create the tree and call bind, which looks up ten child ids
 * in order. bind builds the object only if all are found; otherwise it throws a
 * NullPointerException naming the first missing id. After construction the references never
 * change.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.filter.MapFilterCategoryView;

public final class FragmentMapFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bottomDivider and topDivider are plain View fields, so the lookup in bind accepts any view
   * class under those ids.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final AppCompatButton mapFiltersApplyButton;

  @NonNull
  public final AppCompatButton mapFiltersCancelButton;

  /**
   * Both category fields use the MapFilterCategoryView type; if the view under either id is a
   * different class, bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final MapFilterCategoryView mapLayerPriceFilterCategory;

  @NonNull
  public final MapFilterCategoryView mapLayerTypeFilterCategory;

  @NonNull
  public final TextView navigationTitle;

  @NonNull
  public final TextView resetMapLayerFilters;

  @NonNull
  public final View topDivider;

  /**
   * Private, so instances come only from bind, which has null-checked every argument.
   */
  private FragmentMapFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull LinearLayout buttonLayout,
      @NonNull ImageView dragHandle, @NonNull AppCompatButton mapFiltersApplyButton,
      @NonNull AppCompatButton mapFiltersCancelButton,
      @NonNull MapFilterCategoryView mapLayerPriceFilterCategory,
      @NonNull MapFilterCategoryView mapLayerTypeFilterCategory,
      @NonNull TextView navigationTitle, @NonNull TextView resetMapLayerFilters,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.buttonLayout = buttonLayout;
    this.dragHandle = dragHandle;
    this.mapFiltersApplyButton = mapFiltersApplyButton;
    this.mapFiltersCancelButton = mapFiltersCancelButton;
    this.mapLayerPriceFilterCategory = mapLayerPriceFilterCategory;
    this.mapLayerTypeFilterCategory = mapLayerTypeFilterCategory;
    this.navigationTitle = navigationTitle;
    this.resetMapLayerFilters = resetMapLayerFilters;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate with a null parent and attachToParent false.
   */
  @NonNull
  public static FragmentMapFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater but attachToRoot stays false, so the method can return
    // the layout root; attachToParent true then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapFiltersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order inside the labeled block. If dragHandle is missing, id is left
    // as R.id.dragHandle, the seven lookups after it are skipped, and the error path names
    // dragHandle.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.mapFiltersApplyButton;
      AppCompatButton mapFiltersApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (mapFiltersApplyButton == null) {
        break missingId;
      }

      id = R.id.mapFiltersCancelButton;
      AppCompatButton mapFiltersCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (mapFiltersCancelButton == null) {
        break missingId;
      }

      id = R.id.mapLayerPriceFilterCategory;
      MapFilterCategoryView mapLayerPriceFilterCategory = ViewBindings.findChildViewById(rootView, id);
      if (mapLayerPriceFilterCategory == null) {
        break missingId;
      }

      id = R.id.mapLayerTypeFilterCategory;
      MapFilterCategoryView mapLayerTypeFilterCategory = ViewBindings.findChildViewById(rootView, id);
      if (mapLayerTypeFilterCategory == null) {
        break missingId;
      }

      id = R.id.navigationTitle;
      TextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      id = R.id.resetMapLayerFilters;
      TextView resetMapLayerFilters = ViewBindings.findChildViewById(rootView, id);
      if (resetMapLayerFilters == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, throwing ClassCastException for any other root type.
      return new FragmentMapFiltersBinding((ConstraintLayout) rootView, bottomDivider, buttonLayout,
          dragHandle, mapFiltersApplyButton, mapFiltersCancelButton, mapLayerPriceFilterCategory,
          mapLayerTypeFilterCategory, navigationTitle, resetMapLayerFilters, topDivider);
    }
    // Reached only through a break; getResourceName maps the failed id to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the sorting-options bottom sheet: inflate creates
 * R.layout.view_sorting_options_bottom_sheet and bind finds its one RecyclerView, keeping it
 * beside the ConstraintLayout root. If the list is missing, bind throws instead of returning a
 * binding.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.view_sorting_options_bottom_sheet with a ConstraintLayout root.
 */
public final class ViewSortingOptionsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Called only from bind with the list already found.
   */
  private ViewSortingOptionsBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSortingOptionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives the root its layout params; it must be non-null when attachToParent is true,
   * since addView is called on it.
   */
  @NonNull
  public static ViewSortingOptionsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's ConstraintLayout itself and can be cast
    // in bind.
    View root = inflater.inflate(R.layout.view_sorting_options_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs rootView to be a ConstraintLayout with a view of id list beneath it; otherwise it throws
   * ClassCastException or NullPointerException.
   */
  @NonNull
  public static ViewSortingOptionsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ViewSortingOptionsBottomSheetBinding((ConstraintLayout) rootView, list);
    }
    // id still holds R.id.list here, the only lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout_map_filters_category layout: a category title, a RecyclerView and an error
 * message text, all under a LinearLayout root. bind finds the three children in order and builds
 * the instance only when each exists. The first missing one is named in the thrown exception.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.layout_map_filters_category with a LinearLayout root.
 */
public final class LayoutMapFiltersCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomErrorMsgTextView;

  @NonNull
  public final TextView categoryTitle;

  /**
   * bind only stores this view and sets no adapter on it, so any adapter must be supplied
   * elsewhere.
   */
  @NonNull
  public final RecyclerView paramRecycler;

  private LayoutMapFiltersCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bottomErrorMsgTextView, @NonNull TextView categoryTitle,
      @NonNull RecyclerView paramRecycler) {
    this.rootView = rootView;
    this.bottomErrorMsgTextView = bottomErrorMsgTextView;
    this.categoryTitle = categoryTitle;
    this.paramRecycler = paramRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapFiltersCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapFiltersCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. Attaching happens in the addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_map_filters_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapFiltersCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The error text view is looked up first, so when several IDs are absent it is the one
      // reported, even ahead of categoryTitle.
      id = R.id.bottomErrorMsgTextView;
      TextView bottomErrorMsgTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomErrorMsgTextView == null) {
        break missingId;
      }

      id = R.id.categoryTitle;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.paramRecycler;
      RecyclerView paramRecycler = ViewBindings.findChildViewById(rootView, id);
      if (paramRecycler == null) {
        break missingId;
      }

      return new LayoutMapFiltersCategoryBinding((LinearLayout) rootView, bottomErrorMsgTextView,
          categoryTitle, paramRecycler);
    }
    // For example, with bottomErrorMsgTextView and categoryTitle present but paramRecycler absent,
    // id is R.id.paramRecycler here. The message then ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the share-app bottom sheet: a constraint layout root containing a close image, a title and
 * a RecyclerView list. Every inflation passes through bind, which resolves closeButton, shareList
 * and shareTitle by id in that order. It throws on the first absent child, so a returned binding
 * has every field set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewShareAppBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView shareList;

  @NonNull
  public final TextView shareTitle;

  private ViewShareAppBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull RecyclerView shareList,
      @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.shareList = shareList;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareAppBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareAppBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // During inflation, parent is used only for layout params. The explicit addView below is what
    // attaches the root, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.view_share_app_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareAppBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing required child view aborts with its resource name.
    int id;
    missingId: {
      // Order matters only for the error: if both closeButton and shareTitle are absent, the
      // message names closeButton.
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.shareList;
      RecyclerView shareList = ViewBindings.findChildViewById(rootView, id);
      if (shareList == null) {
        break missingId;
      }

      id = R.id.shareTitle;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after the lookups; a root of a different type throws
      // ClassCastException.
      return new ViewShareAppBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          shareList, shareTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the place_search_item_location_code_info_banner layout, whose root LinearLayout is itself
 * the bottomHelpCard view. inflate creates the tree, and bind wraps it after a null check, without
 * searching any children.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

public final class PlaceSearchItemLocationCodeInfoBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomHelpCard;

  private PlaceSearchItemLocationCodeInfoBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomHelpCard) {
    this.rootView = rootView;
    this.bottomHelpCard = bottomHelpCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchItemLocationCodeInfoBannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeInfoBannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only supplies layout params. The addView below attaches the
    // view when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.place_search_item_location_code_info_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchItemLocationCodeInfoBannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The help card is the root itself, so bottomHelpCard and getRoot return the same object. The
    // cast throws ClassCastException if the root is not a LinearLayout.
    LinearLayout bottomHelpCard = (LinearLayout) rootView;

    return new PlaceSearchItemLocationCodeInfoBannerBinding((LinearLayout) rootView,
        bottomHelpCard);
  }
}

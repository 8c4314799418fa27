/*
 * Binds the terms-of-use loader layout, which exposes no child views by id: the binding keeps only
 * its FrameLayout root, from inflate of R.layout.view_terms_of_use_loader or a root passed to
 * bind.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.view_terms_of_use_loader with a FrameLayout root.
 */
public final class ViewTermsOfUseLoaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Private; bind is the only way to create one.
   */
  private ViewTermsOfUseLoaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTermsOfUseLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent gives layout params to the root; attaching requires a non-null parent, since addView is
   * called on it.
   */
  @NonNull
  public static ViewTermsOfUseLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so root is the layout's FrameLayout itself.
    View root = inflater.inflate(R.layout.view_terms_of_use_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No lookups here: a null rootView throws NullPointerException with message rootView, and a root
   * that is not a FrameLayout fails the cast.
   */
  @NonNull
  public static ViewTermsOfUseLoaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewTermsOfUseLoaderBinding((FrameLayout) rootView);
  }
}

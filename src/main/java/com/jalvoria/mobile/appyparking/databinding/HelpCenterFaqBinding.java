/*
 * Wraps the help_center_faq layout, keeping only its LinearLayout root since no child views are
 * bound. inflate builds the tree without attaching and adds it to parent on request. bind then
 * null-checks and casts it.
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

/**
 * Binding for R.layout.help_center_faq with a LinearLayout root.
 */
public final class HelpCenterFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HelpCenterFaqBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpCenterFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpCenterFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout parameters only. With attachToParent true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.help_center_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpCenterFaqBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException unless the root is a LinearLayout.
    return new HelpCenterFaqBinding((LinearLayout) rootView);
  }
}

/*
 * Gives typed access to the about_privacy_button layout, which exposes no child views: the inflate
 * overloads inflate the layout and pass its root to bind, which null-checks it, casts it to
 * LinearLayout and wraps it for getRoot.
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
 * Binding for R.layout.about_privacy_button with a LinearLayout root.
 */
public final class AboutPrivacyButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AboutPrivacyButtonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutPrivacyButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutPrivacyButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent to build the root's layout params;
    // attaching is done by hand below, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.about_privacy_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutPrivacyButtonBinding bind(@NonNull View rootView) {
    // Java callers can pass null despite @NonNull, so this check throws a NullPointerException
    // naming rootView; a root that is not a LinearLayout fails instead with a ClassCastException
    // at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AboutPrivacyButtonBinding((LinearLayout) rootView);
  }
}

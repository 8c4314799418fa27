/*
 * Binds the activity_about layout: an app bar image, the app bar content layout and two child
 * sections, each wrapped in its own binding. bind resolves the four IDs in order. For each of the
 * two sections it passes the found view on to that section's bind, so the nested views are wrapped
 * too. Any missing ID stops the sequence and raises one exception naming it.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.activity_about with a LinearLayout root.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  /**
   * Held as a nested binding rather than a raw View, built from the view with ID privacyButton.
   */
  @NonNull
  public final AboutPrivacyButtonBinding privacyButton;

  @NonNull
  public final AboutTermsButtonBinding termsButton;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull AboutPrivacyButtonBinding privacyButton,
      @NonNull AboutTermsButtonBinding termsButton) {
    this.rootView = rootView;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.privacyButton = privacyButton;
    this.termsButton = termsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      // Looked up as a plain View because the typed wrapper comes from the next step. The null
      // check must come first, since that bind is given this view directly.
      View privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }
      // Runs only after the view is known to exist. An exception thrown inside this call
      // propagates out of this method and never reaches the missing-ID handler.
      AboutPrivacyButtonBinding binding_privacyButton = AboutPrivacyButtonBinding.bind(privacyButton);

      id = R.id.termsButton;
      View termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }
      AboutTermsButtonBinding binding_termsButton = AboutTermsButtonBinding.bind(termsButton);

      return new ActivityAboutBinding((LinearLayout) rootView, appBarButton, appBarContentLayout,
          binding_privacyButton, binding_termsButton);
    }
    // id still holds the last ID tried, so the message names the view whose lookup returned null,
    // for example termsButton when the other three were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

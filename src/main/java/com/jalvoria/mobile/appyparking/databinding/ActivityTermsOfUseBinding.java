/*
 * Gives typed access to the terms-of-use screen: an app bar with its button, content layout and
 * title, a loading layer, and a WebView. inflate creates the layout and passes its root to bind.
 * bind checks six ids in order, wraps the loading layer in its nested binding, and builds the
 * instance only after all six are found; otherwise it throws a NullPointerException naming the
 * first absent id.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityTermsOfUseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  /**
   * A nested binding for the loading layer; its root view is reached through that binding's
   * getRoot rather than through a plain field here.
   */
  @NonNull
  public final ViewTermsOfUseLoaderBinding loadingLayer;

  @NonNull
  public final WebView privacyWebView;

  private ActivityTermsOfUseBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull ViewTermsOfUseLoaderBinding loadingLayer, @NonNull WebView privacyWebView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.loadingLayer = loadingLayer;
    this.privacyWebView = privacyWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither given a container's layout parameters nor attached; the
    // caller adds getRoot to the screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true the view is added by hand below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms_of_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfUseBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.appBar;
      // findChildViewById returns null when no view below rootView has this id, and that null
      // leads to the break.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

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

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.loadingLayer;
      View loadingLayer = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayer == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, before privacyWebView is
      // looked up.
      ViewTermsOfUseLoaderBinding binding_loadingLayer = ViewTermsOfUseLoaderBinding.bind(loadingLayer);

      id = R.id.privacyWebView;
      WebView privacyWebView = ViewBindings.findChildViewById(rootView, id);
      if (privacyWebView == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds; a root of another class fails here with
      // ClassCastException.
      return new ActivityTermsOfUseBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, binding_loadingLayer, privacyWebView);
    }
    // id still holds the id whose lookup failed. Example: with loadingLayer absent, the message
    // names loadingLayer, and privacyWebView is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

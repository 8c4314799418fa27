/*
 * Holds typed, non-null references to the views of the Google Pay add-method screen, so callers
 * reach them through fields instead of repeated id lookups. Either inflate overload builds the
 * view tree from the layout and hands its root to bind; bind can also wrap a tree the caller
 * already holds. bind checks eleven child ids in a fixed order. It either returns a fully
 * populated instance or throws, so no instance exists with a missing view. Every field is final
 * and is set once by the private constructor, which only bind calls.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.gms.wallet.button.PayButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentAddGooglePayMethodBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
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

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final ConstraintLayout buttonsPanel;

  @NonNull
  public final ImageView frgGooglePayImage;

  @NonNull
  public final TextView frgGooglePayTitle;

  @NonNull
  public final PayButton googlePayPaymentButton;

  @NonNull
  public final CircularProgressIndicator googlePayPaymentButtonLoadingIndicator;

  /**
   * Declared as plain View, so a view of any class under this id passes the lookup in bind.
   */
  @NonNull
  public final View googlePayPaymentButtonLoadingIndicatorBackground;

  /**
   * Private so that only bind can create an instance, after it has confirmed each argument was
   * found; the references are stored without further checks.
   */
  private FragmentAddGooglePayMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull FrameLayout bottomShadowView, @NonNull ConstraintLayout buttonsPanel,
      @NonNull ImageView frgGooglePayImage, @NonNull TextView frgGooglePayTitle,
      @NonNull PayButton googlePayPaymentButton,
      @NonNull CircularProgressIndicator googlePayPaymentButtonLoadingIndicator,
      @NonNull View googlePayPaymentButtonLoadingIndicatorBackground) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.frgGooglePayImage = frgGooglePayImage;
    this.frgGooglePayTitle = frgGooglePayTitle;
    this.googlePayPaymentButton = googlePayPaymentButton;
    this.googlePayPaymentButtonLoadingIndicator = googlePayPaymentButtonLoadingIndicator;
    this.googlePayPaymentButtonLoadingIndicatorBackground = googlePayPaymentButtonLoadingIndicatorBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, and nothing shows
   * it until the caller adds getRoot() to a container.
   */
  @NonNull
  public static FragmentAddGooglePayMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because the attach step
   * calls addView on it.
   */
  @NonNull
  public static FragmentAddGooglePayMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so parent only supplies layout params here;
    // the attach happens explicitly below, before bind runs.
    View root = inflater.inflate(R.layout.fragment_add_google_pay_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ConstraintLayout, or if a view found under one
   * of these ids has a class other than the local variable's type, because the generic lookup
   * result is cast on assignment.
   */
  @NonNull
  public static FragmentAddGooglePayMethodBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing leaves its id in "id".
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below, so
    // the throw runs only when a lookup failed.
    missingId: {
      id = R.id.appBar;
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

      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      ConstraintLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.frg_google_pay_image;
      ImageView frgGooglePayImage = ViewBindings.findChildViewById(rootView, id);
      if (frgGooglePayImage == null) {
        break missingId;
      }

      id = R.id.frg_google_pay_title;
      TextView frgGooglePayTitle = ViewBindings.findChildViewById(rootView, id);
      if (frgGooglePayTitle == null) {
        break missingId;
      }

      // Example: if every earlier id is found but this one is absent, id still holds
      // R.id.google_pay_payment_button at the break, and the message names that id.
      id = R.id.google_pay_payment_button;
      PayButton googlePayPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayPaymentButton == null) {
        break missingId;
      }

      id = R.id.google_pay_payment_button_loading_indicator;
      CircularProgressIndicator googlePayPaymentButtonLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (googlePayPaymentButtonLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.google_pay_payment_button_loading_indicator_background;
      View googlePayPaymentButtonLoadingIndicatorBackground = ViewBindings.findChildViewById(rootView, id);
      if (googlePayPaymentButtonLoadingIndicatorBackground == null) {
        break missingId;
      }

      return new FragmentAddGooglePayMethodBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, bottomShadowView, buttonsPanel, frgGooglePayImage,
          frgGooglePayTitle, googlePayPaymentButton, googlePayPaymentButtonLoadingIndicator,
          googlePayPaymentButtonLoadingIndicatorBackground);
    }
    // getResourceName gives the full package:type/entry form, for example one ending in
    // id/buttonsPanel when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

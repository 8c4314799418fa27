/*
 * Collects the views of the Google Pay registration layout under a LinearLayout root. These
 * include a PayButton, a progress indicator with its backing view, and a nested header. bind looks
 * up nine plain child views and one header view by id, stopping at the first one missing. The
 * header view is then handed to ViewParkingSessionHeaderOhBinding.bind, so the header's own
 * required views are checked too. inflate only creates the tree and forwards its root to bind, and
 * the finished object exposes fixed references with no other state.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentGooglePayRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final ConstraintLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView frgGooglePayImage;

  @NonNull
  public final ConstraintLayout frgGooglePayInnerContent;

  @NonNull
  public final TextView frgGooglePayTitle;

  @NonNull
  public final PayButton googlePayPaymentButton;

  @NonNull
  public final CircularProgressIndicator googlePayPaymentButtonLoadingIndicator;

  /**
   * Declared as plain View, so any view class under this id passes the lookup in bind.
   */
  @NonNull
  public final View googlePayPaymentButtonLoadingIndicatorBackground;

  /**
   * Holds the binding built from the header view, not the view itself, so callers reach the
   * header's children through it.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  /**
   * Private; bind supplies every argument after checking it, so none is null.
   */
  private FragmentGooglePayRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull ConstraintLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull ImageView frgGooglePayImage,
      @NonNull ConstraintLayout frgGooglePayInnerContent, @NonNull TextView frgGooglePayTitle,
      @NonNull PayButton googlePayPaymentButton,
      @NonNull CircularProgressIndicator googlePayPaymentButtonLoadingIndicator,
      @NonNull View googlePayPaymentButtonLoadingIndicatorBackground,
      @NonNull ViewParkingSessionHeaderOhBinding header) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.frgGooglePayImage = frgGooglePayImage;
    this.frgGooglePayInnerContent = frgGooglePayInnerContent;
    this.frgGooglePayTitle = frgGooglePayTitle;
    this.googlePayPaymentButton = googlePayPaymentButton;
    this.googlePayPaymentButtonLoadingIndicator = googlePayPaymentButtonLoadingIndicator;
    this.googlePayPaymentButtonLoadingIndicatorBackground = googlePayPaymentButtonLoadingIndicatorBackground;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentGooglePayRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGooglePayRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned root is the layout's own; with
    // attachToParent true the root is added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_google_pay_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGooglePayRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so on a break id names the missing view. For example, a missing
    // google_pay_payment_button leaves id as R.id.google_pay_payment_button, and the indicator,
    // its background and the header are never looked up.
    missingId: {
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

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.frg_google_pay_image;
      ImageView frgGooglePayImage = ViewBindings.findChildViewById(rootView, id);
      if (frgGooglePayImage == null) {
        break missingId;
      }

      id = R.id.frg_google_pay_inner_content;
      ConstraintLayout frgGooglePayInnerContent = ViewBindings.findChildViewById(rootView, id);
      if (frgGooglePayInnerContent == null) {
        break missingId;
      }

      id = R.id.frg_google_pay_title;
      TextView frgGooglePayTitle = ViewBindings.findChildViewById(rootView, id);
      if (frgGooglePayTitle == null) {
        break missingId;
      }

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

      id = R.id.header;
      // Fetched as a plain View because it only needs to exist here; its own children are checked
      // by the nested bind below.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs only after the header view was found; any exception from the nested bind propagates
      // unchanged, and the error path below is not reached.
      ViewParkingSessionHeaderOhBinding headerBinding = ViewParkingSessionHeaderOhBinding.bind(header);

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentGooglePayRegisterBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, frgGooglePayImage, frgGooglePayInnerContent, frgGooglePayTitle,
          googlePayPaymentButton, googlePayPaymentButtonLoadingIndicator,
          googlePayPaymentButtonLoadingIndicatorBackground, headerBinding);
    }
    // Only reached by a break, so id is one of the ten ids looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives the add-payment-method screen typed, non-null references to its app bar views, two
 * ParkingDetailItemView rows and an image. Either inflate overload builds the layout and hands the
 * root to bind; bind can also wrap an existing tree. bind looks up seven child ids in a fixed
 * order and either returns a complete instance or throws, naming the first id it could not find.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.ui.parking.views.ParkingDetailItemView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentAddPaymentMethodBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot, typed as ConstraintLayout rather than plain View.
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
  public final ParkingDetailItemView btnAddPaymentMethodCard;

  @NonNull
  public final ParkingDetailItemView btnAddPaymentMethodGooglePay;

  @NonNull
  public final ImageView image;

  /**
   * Only bind calls this, and only once all seven lookups have succeeded, so each public field is
   * non-null.
   */
  private FragmentAddPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull ParkingDetailItemView btnAddPaymentMethodCard,
      @NonNull ParkingDetailItemView btnAddPaymentMethodGooglePay, @NonNull ImageView image) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.btnAddPaymentMethodCard = btnAddPaymentMethodCard;
    this.btnAddPaymentMethodGooglePay = btnAddPaymentMethodGooglePay;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attach.
   */
  @NonNull
  public static FragmentAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView fails.
   */
  @NonNull
  public static FragmentAddPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the parent only supplies layout params, and
    // bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_add_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the cast at the end, and each found view must match
   * its declared type.
   */
  @NonNull
  public static FragmentAddPaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing leaves its id in "id".
    int id;
    // Breaking out of this block skips the constructor call and reaches the exception below with
    // id set to the failed lookup.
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

      // Both rows are ParkingDetailItemView, so a plain view under either id fails the cast on
      // assignment.
      id = R.id.btn_add_payment_method_card;
      ParkingDetailItemView btnAddPaymentMethodCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPaymentMethodCard == null) {
        break missingId;
      }

      id = R.id.btn_add_payment_method_google_pay;
      ParkingDetailItemView btnAddPaymentMethodGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPaymentMethodGooglePay == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new FragmentAddPaymentMethodBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarTitle, btnAddPaymentMethodCard, btnAddPaymentMethodGooglePay,
          image);
    }
    // Example: if only the image view is absent, the six earlier lookups pass, id ends as
    // R.id.image, and the message carries the resource name ending in id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

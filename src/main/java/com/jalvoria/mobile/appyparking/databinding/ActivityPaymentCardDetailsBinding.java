/*
 * Holds typed references to the views of the payment card details layout so callers can reach them
 * without looking each one up. Both inflate overloads build the view tree from that layout and
 * pass its root to bind. bind finds each required child by ID in a fixed order, then either
 * returns a binding holding all of them or throws an exception naming the first one that is
 * absent. Because the constructor is private and only bind calls it, every public field is
 * non-null once an instance exists. All fields are final, so a binding stays tied to the one tree
 * it was made from.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ViewBinding so code that handles any binding can get the root through getRoot without
 * knowing this concrete layout.
 */
public final class ActivityPaymentCardDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * ConstraintLayout; the cast at the end of bind ensures the stored view really is one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionDelete;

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
  public final LinearLayout cardContainer;

  @NonNull
  public final AppCompatEditText cardNameInput;

  @NonNull
  public final ConstraintLayout expiredBannerContainer;

  @NonNull
  public final TextView expiredText;

  @NonNull
  public final AppCompatImageView iconCardType;

  @NonNull
  public final AppCompatImageView imgNoValid;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final FrameLayout saveButtonContainer;

  @NonNull
  public final SwitchCompat setAsDefaultSwitch;

  @NonNull
  public final LinearLayout setDefaultContainer;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvExpiryDate;

  @NonNull
  public final TextView tvGiveYourCardAName;

  @NonNull
  public final TextView tvNoValidMessage;

  @NonNull
  public final TextView tvNoValidTitle;

  /**
   * Private, so the only way to get an instance is through bind, which passes each argument only
   * after its null check; the parameter order must match the argument order of the call at the end
   * of bind.
   */
  private ActivityPaymentCardDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionDelete, @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout cardContainer,
      @NonNull AppCompatEditText cardNameInput, @NonNull ConstraintLayout expiredBannerContainer,
      @NonNull TextView expiredText, @NonNull AppCompatImageView iconCardType,
      @NonNull AppCompatImageView imgNoValid, @NonNull ImageView loadingBg,
      @NonNull TextView loadingLabel, @NonNull FrameLayout progressContainer,
      @NonNull AppCompatButton saveButton, @NonNull FrameLayout saveButtonContainer,
      @NonNull SwitchCompat setAsDefaultSwitch, @NonNull LinearLayout setDefaultContainer,
      @NonNull TextView tvCardNumber, @NonNull TextView tvCardType, @NonNull TextView tvExpiryDate,
      @NonNull TextView tvGiveYourCardAName, @NonNull TextView tvNoValidMessage,
      @NonNull TextView tvNoValidTitle) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.cardContainer = cardContainer;
    this.cardNameInput = cardNameInput;
    this.expiredBannerContainer = expiredBannerContainer;
    this.expiredText = expiredText;
    this.iconCardType = iconCardType;
    this.imgNoValid = imgNoValid;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.progressContainer = progressContainer;
    this.saveButton = saveButton;
    this.saveButtonContainer = saveButtonContainer;
    this.setAsDefaultSwitch = setAsDefaultSwitch;
    this.setDefaultContainer = setDefaultContainer;
    this.tvCardNumber = tvCardNumber;
    this.tvCardType = tvCardType;
    this.tvExpiryDate = tvExpiryDate;
    this.tvGiveYourCardAName = tvGiveYourCardAName;
    this.tvNoValidMessage = tvNoValidMessage;
    this.tvNoValidTitle = tvNoValidTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; with a null parent, the layout
   * attributes on the layout's root are not turned into layout parameters.
   */
  @NonNull
  public static ActivityPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout parameters for that
    // parent, but attachment is always false here. Attaching is done by hand below so that bind
    // always receives the layout's own root rather than the parent, which the inflater would
    // return if it attached.
    View root = inflater.inflate(R.layout.activity_payment_card_details, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly; with false,
    // the caller is responsible for attaching the returned root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, not only one from the inflate overloads;
   * rootView must be a ConstraintLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityPaymentCardDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labelled block gives every lookup one shared exit. A break skips the constructor call
    // and lands on the throw below, with id still holding the ID that just failed. For example, if
    // cardNameInput is absent, id is R.id.cardNameInput at the break, and none of the lookups
    // after it run.
    missingId: {
      id = R.id.actionDelete;
      // Each lookup's result type is inferred from the local variable it is assigned to, so a view
      // of a different class under this ID fails with ClassCastException at the assignment instead
      // of producing null.
      TextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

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

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardNameInput;
      AppCompatEditText cardNameInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNameInput == null) {
        break missingId;
      }

      id = R.id.expiredBannerContainer;
      ConstraintLayout expiredBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (expiredBannerContainer == null) {
        break missingId;
      }

      id = R.id.expiredText;
      TextView expiredText = ViewBindings.findChildViewById(rootView, id);
      if (expiredText == null) {
        break missingId;
      }

      id = R.id.iconCardType;
      AppCompatImageView iconCardType = ViewBindings.findChildViewById(rootView, id);
      if (iconCardType == null) {
        break missingId;
      }

      id = R.id.imgNoValid;
      AppCompatImageView imgNoValid = ViewBindings.findChildViewById(rootView, id);
      if (imgNoValid == null) {
        break missingId;
      }

      id = R.id.loadingBg;
      ImageView loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loadingLabel;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.saveButtonContainer;
      FrameLayout saveButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (saveButtonContainer == null) {
        break missingId;
      }

      id = R.id.setAsDefaultSwitch;
      SwitchCompat setAsDefaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (setAsDefaultSwitch == null) {
        break missingId;
      }

      id = R.id.setDefaultContainer;
      LinearLayout setDefaultContainer = ViewBindings.findChildViewById(rootView, id);
      if (setDefaultContainer == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvCardType;
      TextView tvCardType = ViewBindings.findChildViewById(rootView, id);
      if (tvCardType == null) {
        break missingId;
      }

      id = R.id.tvExpiryDate;
      TextView tvExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvGiveYourCardAName;
      TextView tvGiveYourCardAName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveYourCardAName == null) {
        break missingId;
      }

      id = R.id.tvNoValidMessage;
      TextView tvNoValidMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNoValidMessage == null) {
        break missingId;
      }

      // This is the 25th and last lookup; getting past it means every child view was found.
      id = R.id.tvNoValidTitle;
      TextView tvNoValidTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoValidTitle == null) {
        break missingId;
      }

      // Each argument has already passed its null check, so every field of the new binding is
      // non-null. The arguments follow the constructor's parameter order, which runs
      // alphabetically by ID name.
      return new ActivityPaymentCardDetailsBinding((ConstraintLayout) rootView, actionDelete, appBar,
          appBarButton, appBarContentLayout, appBarTitle, bottomShadowView, cardContainer,
          cardNameInput, expiredBannerContainer, expiredText, iconCardType, imgNoValid, loadingBg,
          loadingLabel, progressContainer, saveButton, saveButtonContainer, setAsDefaultSwitch,
          setDefaultContainer, tvCardNumber, tvCardType, tvExpiryDate, tvGiveYourCardAName,
          tvNoValidMessage, tvNoValidTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full
    // package:type/entry name, so the message points at the layout entry rather than an opaque
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's @NonNull contract. Each call reports a
    // single failure, naming only the first absent view even if several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

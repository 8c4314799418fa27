/*
 * Gathers the views of a screen with an app bar, a text input with save and skip buttons, an image
 * and a loading overlay. The inflate overloads create the view tree and pass it to bind, the
 * single place where views are found and checked. bind walks thirteen ids in a fixed order and
 * stops at the first absent one to throw with its resource name. Only a complete set reaches the
 * private constructor. The fields are public and final, so after construction the object holds a
 * fixed set of view references.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentPaymentCustomCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  /**
   * Editable input. This class reads nothing from it; callers read the text through this field.
   */
  @NonNull
  public final AppCompatEditText cardNameInput;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final FrameLayout progressContainer;

  /**
   * saveButton and skipButton share a type, so only their ids in bind tell them apart.
   */
  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final TextView tvGiveYourCardAName;

  /**
   * Takes fourteen arguments in the order the fields are declared. Several share a type: three
   * TextViews, two AppCompatButtons, two FrameLayouts and two LinearLayouts. Swapping two of them
   * would still compile but bind views to the wrong fields.
   */
  private FragmentPaymentCustomCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout appBarContentLayout,
      @NonNull TextView appBarTitle, @NonNull FrameLayout bottomShadowView,
      @NonNull LinearLayout buttonPanel, @NonNull AppCompatEditText cardNameInput,
      @NonNull AppCompatImageView image, @NonNull ImageView loadingBg,
      @NonNull TextView loadingLabel, @NonNull FrameLayout progressContainer,
      @NonNull AppCompatButton saveButton, @NonNull AppCompatButton skipButton,
      @NonNull TextView tvGiveYourCardAName) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.cardNameInput = cardNameInput;
    this.image = image;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.progressContainer = progressContainer;
    this.saveButton = saveButton;
    this.skipButton = skipButton;
    this.tvGiveYourCardAName = tvGiveYourCardAName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentCustomCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentCustomCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching but still gives the inflater the parent, so the root's layout
    // parameters are built for that container. When attachToParent is true, parent must not be
    // null, because the next line calls addView on it.
    View root = inflater.inflate(R.layout.fragment_payment_custom_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, never the parent, because attachment was kept out of the
    // inflate call above.
    return bind(root);
  }

  /**
   * Static, so it can bind a tree inflated elsewhere, as long as that tree contains every id
   * checked below.
   */
  @NonNull
  public static FragmentPaymentCustomCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so a break leaves the id of the first missing view. For example,
    // with cardNameInput absent, the search stops there and image and the later ids are never
    // checked.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      // Field names follow their ids exactly, so renaming an id in the layout also changes the
      // field name callers use.
      id = R.id.cardNameInput;
      AppCompatEditText cardNameInput = ViewBindings.findChildViewById(rootView, id);
      if (cardNameInput == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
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

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.tvGiveYourCardAName;
      TextView tvGiveYourCardAName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiveYourCardAName == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root must be a ConstraintLayout, or
      // the cast throws ClassCastException.
      return new FragmentPaymentCustomCardBinding((ConstraintLayout) rootView, appBar,
          appBarContentLayout, appBarTitle, bottomShadowView, buttonPanel, cardNameInput, image,
          loadingBg, loadingLabel, progressContainer, saveButton, skipButton, tvGiveYourCardAName);
    }
    // Builds the message from the last id set before the break, for example ending in
    // ":id/skipButton" when that button is absent. An id unknown to the resources would make
    // getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

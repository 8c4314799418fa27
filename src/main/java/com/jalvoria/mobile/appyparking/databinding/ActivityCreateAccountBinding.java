/*
 * Binds the create account layout to typed references: a ConstraintLayout root and eighteen views.
 * These include an app bar with its own ConstraintLayout content, a button panel, a close control,
 * a create account button, a header image, a title, and three feature blocks, each with an image,
 * a title and a subtitle. inflate builds the view tree and passes it to bind, or bind is called on
 * an existing tree. bind checks every view by ID in a fixed order and throws on the first one
 * absent, so the private constructor only ever receives eighteen non-null views. The fields are
 * final and set once, so a binding stays tied to one tree.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityCreateAccountBinding implements ViewBinding {
  /**
   * Private; getRoot returns it. It is a different view from appBarContentLayout, even though both
   * are ConstraintLayouts.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout appBarContentLayout;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  /**
   * Typed as AppCompatImageView rather than a button, so only image view methods and general View
   * click handling apply to it.
   */
  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final AppCompatButton createAccountBtn;

  @NonNull
  public final AppCompatImageView featureOneImage;

  @NonNull
  public final TextView featureOneSubtitle;

  @NonNull
  public final TextView featureOneTitle;

  @NonNull
  public final AppCompatImageView featureThreeImage;

  @NonNull
  public final TextView featureThreeSubtitle;

  @NonNull
  public final TextView featureThreeTitle;

  @NonNull
  public final AppCompatImageView featureTwoImage;

  @NonNull
  public final TextView featureTwoSubtitle;

  @NonNull
  public final TextView featureTwoTitle;

  /**
   * Bound as an ImageView, so it offers image methods rather than text ones.
   */
  @NonNull
  public final ImageView headerTextCollapsed;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView title;

  /**
   * Private so the only way to a binding is through bind, after all eighteen lookups have
   * succeeded.
   */
  private ActivityCreateAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout appBarContentLayout,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatImageView closeBtn, @NonNull AppCompatButton createAccountBtn,
      @NonNull AppCompatImageView featureOneImage, @NonNull TextView featureOneSubtitle,
      @NonNull TextView featureOneTitle, @NonNull AppCompatImageView featureThreeImage,
      @NonNull TextView featureThreeSubtitle, @NonNull TextView featureThreeTitle,
      @NonNull AppCompatImageView featureTwoImage, @NonNull TextView featureTwoSubtitle,
      @NonNull TextView featureTwoTitle, @NonNull ImageView headerTextCollapsed,
      @NonNull AppCompatImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContentLayout = appBarContentLayout;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.closeBtn = closeBtn;
    this.createAccountBtn = createAccountBtn;
    this.featureOneImage = featureOneImage;
    this.featureOneSubtitle = featureOneSubtitle;
    this.featureOneTitle = featureOneTitle;
    this.featureThreeImage = featureThreeImage;
    this.featureThreeSubtitle = featureThreeSubtitle;
    this.featureThreeTitle = featureThreeTitle;
    this.featureTwoImage = featureTwoImage;
    this.featureTwoSubtitle = featureTwoSubtitle;
    this.featureTwoTitle = featureTwoTitle;
    this.headerTextCollapsed = headerTextCollapsed;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no container LayoutParams
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater. parent only shapes the root's LayoutParams, and the
    // addView call below does any attaching, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAccountBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.appBar;
      // Lookups run in the order written, which also fixes which ID the error names when several
      // views are absent.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      // The ConstraintLayout found here is the one carrying this ID, separate from the root that
      // is cast to ConstraintLayout at the end.
      ConstraintLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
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

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.createAccountBtn;
      // A view with this ID that is not an AppCompatButton fails the assignment cast with
      // ClassCastException before the null check is reached.
      AppCompatButton createAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (createAccountBtn == null) {
        break missingId;
      }

      id = R.id.featureOneImage;
      AppCompatImageView featureOneImage = ViewBindings.findChildViewById(rootView, id);
      if (featureOneImage == null) {
        break missingId;
      }

      id = R.id.featureOneSubtitle;
      TextView featureOneSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (featureOneSubtitle == null) {
        break missingId;
      }

      id = R.id.featureOneTitle;
      TextView featureOneTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureOneTitle == null) {
        break missingId;
      }

      // Feature views are checked in the order One, Three, Two rather than in counting order, so
      // if featureTwoImage and featureThreeImage are both missing, featureThreeImage is the one
      // reported.
      id = R.id.featureThreeImage;
      AppCompatImageView featureThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (featureThreeImage == null) {
        break missingId;
      }

      id = R.id.featureThreeSubtitle;
      TextView featureThreeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (featureThreeSubtitle == null) {
        break missingId;
      }

      id = R.id.featureThreeTitle;
      TextView featureThreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureThreeTitle == null) {
        break missingId;
      }

      id = R.id.featureTwoImage;
      AppCompatImageView featureTwoImage = ViewBindings.findChildViewById(rootView, id);
      if (featureTwoImage == null) {
        break missingId;
      }

      id = R.id.featureTwoSubtitle;
      TextView featureTwoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTwoSubtitle == null) {
        break missingId;
      }

      id = R.id.featureTwoTitle;
      TextView featureTwoTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTwoTitle == null) {
        break missingId;
      }

      id = R.id.headerTextCollapsed;
      ImageView headerTextCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (headerTextCollapsed == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; another root type throws
      // ClassCastException even after every lookup has succeeded.
      return new ActivityCreateAccountBinding((ConstraintLayout) rootView, appBar,
          appBarContentLayout, bottomShadowView, buttonPanel, closeBtn, createAccountBtn,
          featureOneImage, featureOneSubtitle, featureOneTitle, featureThreeImage,
          featureThreeSubtitle, featureThreeTitle, featureTwoImage, featureTwoSubtitle,
          featureTwoTitle, headerTextCollapsed, image, title);
    }
    // Only reached after a break, with id left at the failing lookup; getResourceName turns it
    // into its readable resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

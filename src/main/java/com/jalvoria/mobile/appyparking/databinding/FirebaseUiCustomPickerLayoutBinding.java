/*
 * Binds the seven child views of the firebase_ui_custom_picker_layout layout to final fields: an
 * app bar and an inner ConstraintLayout, an ImageFilterView background, two LinearLayout button
 * rows, and title and subtitle text views. inflate creates the root and passes it to bind, or bind
 * can be called on a root inflated elsewhere. Lookups run in a fixed order, and the first absent
 * view aborts binding with a NullPointerException that carries its resource name. As a result, a
 * returned binding always has every field set.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * The constructor is private, so instances come only from bind.
 */
public final class FirebaseUiCustomPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A ConstraintLayout found below the root and distinct from rootView, which is what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout appBarContentLayout;

  /**
   * ImageFilterView comes from ConstraintLayout's utils package and is an ImageView subclass with
   * added image-filter properties.
   */
  @NonNull
  public final ImageFilterView firebaseUiCustomPickerLayoutBg;

  /**
   * The email and google buttons are LinearLayouts, so any click handling attaches to these
   * containers rather than to a Button widget.
   */
  @NonNull
  public final LinearLayout firebaseUiCustomPickerLayoutEmailButton;

  @NonNull
  public final LinearLayout firebaseUiCustomPickerLayoutGoogleButton;

  @NonNull
  public final TextView firebaseUiCustomPickerLayoutSubtitle;

  @NonNull
  public final TextView firebaseUiCustomPickerLayoutTitle;

  /**
   * Two LinearLayout and two TextView parameters sit side by side; swapping either pair would
   * compile but bind the wrong view.
   */
  private FirebaseUiCustomPickerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout appBarContentLayout,
      @NonNull ImageFilterView firebaseUiCustomPickerLayoutBg,
      @NonNull LinearLayout firebaseUiCustomPickerLayoutEmailButton,
      @NonNull LinearLayout firebaseUiCustomPickerLayoutGoogleButton,
      @NonNull TextView firebaseUiCustomPickerLayoutSubtitle,
      @NonNull TextView firebaseUiCustomPickerLayoutTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContentLayout = appBarContentLayout;
    this.firebaseUiCustomPickerLayoutBg = firebaseUiCustomPickerLayoutBg;
    this.firebaseUiCustomPickerLayoutEmailButton = firebaseUiCustomPickerLayoutEmailButton;
    this.firebaseUiCustomPickerLayoutGoogleButton = firebaseUiCustomPickerLayoutGoogleButton;
    this.firebaseUiCustomPickerLayoutSubtitle = firebaseUiCustomPickerLayoutSubtitle;
    this.firebaseUiCustomPickerLayoutTitle = firebaseUiCustomPickerLayoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is detached and has no container layout parameters.
   */
  @NonNull
  public static FirebaseUiCustomPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static FirebaseUiCustomPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.firebase_ui_custom_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first absent id, or ClassCastException if rootView or any
   * found view has a class other than its local's type.
   */
  @NonNull
  public static FirebaseUiCustomPickerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Searched from the root like every other id, so this layout may sit at any depth below it.
      id = R.id.appBarContentLayout;
      ConstraintLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.firebase_ui_custom_picker_layout_bg;
      ImageFilterView firebaseUiCustomPickerLayoutBg = ViewBindings.findChildViewById(rootView, id);
      if (firebaseUiCustomPickerLayoutBg == null) {
        break missingId;
      }

      id = R.id.firebase_ui_custom_picker_layout_email_button;
      LinearLayout firebaseUiCustomPickerLayoutEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (firebaseUiCustomPickerLayoutEmailButton == null) {
        break missingId;
      }

      id = R.id.firebase_ui_custom_picker_layout_google_button;
      LinearLayout firebaseUiCustomPickerLayoutGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (firebaseUiCustomPickerLayoutGoogleButton == null) {
        break missingId;
      }

      id = R.id.firebase_ui_custom_picker_layout_subtitle;
      TextView firebaseUiCustomPickerLayoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (firebaseUiCustomPickerLayoutSubtitle == null) {
        break missingId;
      }

      id = R.id.firebase_ui_custom_picker_layout_title;
      TextView firebaseUiCustomPickerLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (firebaseUiCustomPickerLayoutTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new FirebaseUiCustomPickerLayoutBinding((ConstraintLayout) rootView, appBar,
          appBarContentLayout, firebaseUiCustomPickerLayoutBg,
          firebaseUiCustomPickerLayoutEmailButton, firebaseUiCustomPickerLayoutGoogleButton,
          firebaseUiCustomPickerLayoutSubtitle, firebaseUiCustomPickerLayoutTitle);
    }
    // If, say, the google button is absent, id is
    // R.id.firebase_ui_custom_picker_layout_google_button, and the subtitle and title lookups are
    // skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

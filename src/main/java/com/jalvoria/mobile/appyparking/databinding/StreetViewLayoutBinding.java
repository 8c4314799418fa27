/*
 * Binds the street_view_layout: a ConstraintLayout root with a LinearLayout button, address label
 * and value texts, an ImageView copy button and a title text. inflate builds the tree and passes
 * it to bind. bind looks up all five children in a fixed order and either returns a binding with
 * every field set or throws, naming the first missing id.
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

public final class StreetViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout showOnStreetButton;

  @NonNull
  public final TextView streetViewAddressLabel;

  @NonNull
  public final TextView streetViewAddressValue;

  @NonNull
  public final ImageView streetViewCopyToClipboardButton;

  @NonNull
  public final TextView txtTitle;

  private StreetViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout showOnStreetButton, @NonNull TextView streetViewAddressLabel,
      @NonNull TextView streetViewAddressValue,
      @NonNull ImageView streetViewCopyToClipboardButton, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.showOnStreetButton = showOnStreetButton;
    this.streetViewAddressLabel = streetViewAddressLabel;
    this.streetViewAddressValue = streetViewAddressValue;
    this.streetViewCopyToClipboardButton = streetViewCopyToClipboardButton;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreetViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreetViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so a parent contributes only layout params. The
    // addView below attaches the view when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.street_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreetViewLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the error.
    int id;
    // Each lookup first stores its id, then breaks out of this block on a null result, so control
    // skips the return and the throw names that id. For example, with showOnStreetButton and both
    // address texts found but the copy button missing, id ends as
    // R.id.streetViewCopyToClipboardButton.
    missingId: {
      id = R.id.showOnStreetButton;
      // The generic result is cast to LinearLayout on assignment. A view with this id but of
      // another class causes a ClassCastException, not the missing-id path.
      LinearLayout showOnStreetButton = ViewBindings.findChildViewById(rootView, id);
      if (showOnStreetButton == null) {
        break missingId;
      }

      id = R.id.streetViewAddressLabel;
      TextView streetViewAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (streetViewAddressLabel == null) {
        break missingId;
      }

      id = R.id.streetViewAddressValue;
      TextView streetViewAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (streetViewAddressValue == null) {
        break missingId;
      }

      id = R.id.streetViewCopyToClipboardButton;
      ImageView streetViewCopyToClipboardButton = ViewBindings.findChildViewById(rootView, id);
      if (streetViewCopyToClipboardButton == null) {
        break missingId;
      }

      // The field txtTitle is filled from the view whose id is txt_title.
      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new StreetViewLayoutBinding((ConstraintLayout) rootView, showOnStreetButton,
          streetViewAddressLabel, streetViewAddressValue, streetViewCopyToClipboardButton,
          txtTitle);
    }
    // getResourceName turns the failing id into a package:type/entry string, which is appended to
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

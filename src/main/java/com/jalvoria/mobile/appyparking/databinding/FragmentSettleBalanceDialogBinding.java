/*
 * Binds the settle-balance dialog layout to typed view fields. The inflate overloads build the
 * view tree and pass its root to bind, which resolves seven required children by id. bind either
 * returns an object holding all seven or throws an exception naming the first one that is absent.
 * Callers then work through the public fields and getRoot, all of which point into the single tree
 * bound at construction.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentSettleBalanceDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  @NonNull
  public final TextView message3;

  @NonNull
  public final AppCompatButton settleBtn;

  @NonNull
  public final TextView title;

  private FragmentSettleBalanceDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull AppCompatImageView image,
      @NonNull TextView message1, @NonNull TextView message2, @NonNull TextView message3,
      @NonNull AppCompatButton settleBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.image = image;
    this.message1 = message1;
    this.message2 = message2;
    this.message3 = message3;
    this.settleBtn = settleBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettleBalanceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes are not turned into
    // layout parameters until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettleBalanceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's root rather than parent,
    // which bind needs; parent is used only to build layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_settle_balance_dialog, parent, false);
    // When this is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettleBalanceDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run from closeButton through title in this order, each setting id first. A null
    // result breaks to the throw below with id still set, so if message2 and title are both
    // absent, only message2 is reported.
    missingId: {
      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message1;
      TextView message1 = ViewBindings.findChildViewById(rootView, id);
      if (message1 == null) {
        break missingId;
      }

      id = R.id.message2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.message3;
      TextView message3 = ViewBindings.findChildViewById(rootView, id);
      if (message3 == null) {
        break missingId;
      }

      id = R.id.settleBtn;
      AppCompatButton settleBtn = ViewBindings.findChildViewById(rootView, id);
      if (settleBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout. Any other root type
      // throws ClassCastException here, after all lookups have succeeded.
      return new FragmentSettleBalanceDialogBinding((ConstraintLayout) rootView, closeButton, image,
          message1, message2, message3, settleBtn, title);
    }
    // The id is resolved through the resources of rootView, giving a package:type/entry name such
    // as one ending in id/settleBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the layout shown after a balance is settled successfully, with an image, title, message
 * and OK button in a button panel. The inflate overloads build the tree and pass its root to bind.
 * bind resolves six required children by id and returns them with the root, or throws naming the
 * first absent one. Each field of a returned instance is non-null and stays fixed afterwards.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class FragmentSettleBalanceSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final AppCompatButton okBtn;

  @NonNull
  public final TextView title;

  private FragmentSettleBalanceSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatImageView image, @NonNull TextView message, @NonNull AppCompatButton okBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.image = image;
    this.message = message;
    this.okBtn = okBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettleBalanceSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout parameters here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettleBalanceSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is held false so that inflate returns this layout's root for bind, while parent
    // still provides suitable layout parameters.
    View root = inflater.inflate(R.layout.fragment_settle_balance_success, parent, false);
    // A true flag needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettleBalanceSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null check exits the labeled block with id set to the view just searched. Because
    // lookups run in field order, an absent image is reported even if title is also absent.
    missingId: {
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

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.okBtn;
      AppCompatButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root cast throws ClassCastException if the
      // layout's top element is not a ConstraintLayout.
      return new FragmentSettleBalanceSuccessBinding((ConstraintLayout) rootView, bottomShadowView,
          buttonPanel, image, message, okBtn, title);
    }
    // Resolves the absent id to its package:type/entry name through the root's resources, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

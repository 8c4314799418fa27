/*
 * Binds the layout in which a payment method is chosen to settle an outstanding balance. The
 * layout includes amount labels, a list, a confirm button, and loading and outstanding-amount
 * containers. The inflate overloads build the view tree and forward its root to bind. bind
 * resolves eleven required children by id in a fixed order and, only if every one is present,
 * passes them with the root to the private constructor. Otherwise it throws, naming the first
 * absent view. The finished object is immutable, and all its fields point into the single tree
 * given to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentSettleBalanceSelectPaymentMethodBinding implements ViewBinding {
  /**
   * Root passed to bind after a cast to ConstraintLayout; getRoot returns this same instance on
   * every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final TextView amountTitle;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final AppCompatButton confirmBtn;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final ConstraintLayout outstandingContainer;

  @NonNull
  public final ConstraintLayout progressContainer;

  private FragmentSettleBalanceSelectPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountLabel, @NonNull TextView amountTitle,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatButton confirmBtn, @NonNull RecyclerView list, @NonNull TextView listTitle,
      @NonNull ImageView loadingBg, @NonNull TextView loadingLabel,
      @NonNull ConstraintLayout outstandingContainer,
      @NonNull ConstraintLayout progressContainer) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.amountTitle = amountTitle;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.confirmBtn = confirmBtn;
    this.list = list;
    this.listTitle = listTitle;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.outstandingContainer = outstandingContainer;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettleBalanceSelectPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so layout parameters from the root's layout_ attributes are
    // not created at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettleBalanceSelectPaymentMethodBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return this layout's root, which bind expects;
    // parent serves only to produce fitting layout parameters.
    View root = inflater.inflate(R.layout.fragment_settle_balance_select_payment_method, parent, false);
    // parent must be non-null when this is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettleBalanceSelectPaymentMethodBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups follow field order from amountLabel to progressContainer, each assigning id before
    // searching. The first null result breaks to the throw with id naming that view, so with both
    // list and loadingBg absent, list is reported.
    missingId: {
      id = R.id.amountLabel;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.amountTitle;
      TextView amountTitle = ViewBindings.findChildViewById(rootView, id);
      if (amountTitle == null) {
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

      id = R.id.confirmBtn;
      AppCompatButton confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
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

      // The two nested ConstraintLayouts are resolved by id like any other child and are separate
      // from the root, which comes from the argument rather than a lookup.
      id = R.id.outstandingContainer;
      ConstraintLayout outstandingContainer = ViewBindings.findChildViewById(rootView, id);
      if (outstandingContainer == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed. The root cast throws ClassCastException if the
      // layout's top element is not a ConstraintLayout.
      return new FragmentSettleBalanceSelectPaymentMethodBinding((ConstraintLayout) rootView,
          amountLabel, amountTitle, bottomShadowView, buttonPanel, confirmBtn, list, listTitle,
          loadingBg, loadingLabel, outstandingContainer, progressContainer);
    }
    // Looks up the package:type/entry name of the absent id through the root's resources, so the
    // exception names the view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the eleven child views of the bay_list_item_fake layout to final fields, using the same
 * inflate-then-bind path as BayListItemBinding. inflate hands the new root to bind. bind looks up
 * each view in a fixed order and throws a NullPointerException naming the first absent one. Most
 * fields are typed only as View, so callers can set visibility, size or background on them but
 * cannot call TextView methods.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class BayListItemFakeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only dividerBarrier and parkingTypeIcon have specific types. The other nine fields are plain
   * View, so bind accepts any view class under those ids without a ClassCastException.
   */
  @NonNull
  public final View addressLabel;

  @NonNull
  public final View addressValue;

  @NonNull
  public final View bayTypeText;

  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final View maxStayLabel;

  @NonNull
  public final View maxStayValue;

  @NonNull
  public final ImageView parkingTypeIcon;

  @NonNull
  public final View priceLabelPrimary;

  @NonNull
  public final View subtitle;

  @NonNull
  public final View walkLabel;

  @NonNull
  public final View walkValue;

  /**
   * Parameter order must match the call in bind; nine parameters are plain View, so a swap would
   * compile yet bind the wrong views.
   */
  private BayListItemFakeBinding(@NonNull ConstraintLayout rootView, @NonNull View addressLabel,
      @NonNull View addressValue, @NonNull View bayTypeText, @NonNull Barrier dividerBarrier,
      @NonNull View maxStayLabel, @NonNull View maxStayValue, @NonNull ImageView parkingTypeIcon,
      @NonNull View priceLabelPrimary, @NonNull View subtitle, @NonNull View walkLabel,
      @NonNull View walkValue) {
    this.rootView = rootView;
    this.addressLabel = addressLabel;
    this.addressValue = addressValue;
    this.bayTypeText = bayTypeText;
    this.dividerBarrier = dividerBarrier;
    this.maxStayLabel = maxStayLabel;
    this.maxStayValue = maxStayValue;
    this.parkingTypeIcon = parkingTypeIcon;
    this.priceLabelPrimary = priceLabelPrimary;
    this.subtitle = subtitle;
    this.walkLabel = walkLabel;
    this.walkValue = walkValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no container layout parameters and stays detached.
   */
  @NonNull
  public static BayListItemFakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static BayListItemFakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.bay_list_item_fake, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException for the first absent id. It fails with ClassCastException if
   * rootView is not a ConstraintLayout, or if the barrier or icon id holds a view of another
   * class.
   */
  @NonNull
  public static BayListItemFakeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.addressLabel;
      View addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.addressValue;
      View addressValue = ViewBindings.findChildViewById(rootView, id);
      if (addressValue == null) {
        break missingId;
      }

      id = R.id.bayTypeText;
      View bayTypeText = ViewBindings.findChildViewById(rootView, id);
      if (bayTypeText == null) {
        break missingId;
      }

      id = R.id.dividerBarrier;
      Barrier dividerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (dividerBarrier == null) {
        break missingId;
      }

      id = R.id.maxStayLabel;
      View maxStayLabel = ViewBindings.findChildViewById(rootView, id);
      if (maxStayLabel == null) {
        break missingId;
      }

      id = R.id.maxStayValue;
      View maxStayValue = ViewBindings.findChildViewById(rootView, id);
      if (maxStayValue == null) {
        break missingId;
      }

      id = R.id.parkingTypeIcon;
      ImageView parkingTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (parkingTypeIcon == null) {
        break missingId;
      }

      id = R.id.priceLabelPrimary;
      View priceLabelPrimary = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelPrimary == null) {
        break missingId;
      }

      id = R.id.subtitle;
      View subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.walkLabel;
      View walkLabel = ViewBindings.findChildViewById(rootView, id);
      if (walkLabel == null) {
        break missingId;
      }

      id = R.id.walkValue;
      View walkValue = ViewBindings.findChildViewById(rootView, id);
      if (walkValue == null) {
        break missingId;
      }

      // Built only after all eleven lookups returned non-null views.
      return new BayListItemFakeBinding((ConstraintLayout) rootView, addressLabel, addressValue,
          bayTypeText, dividerBarrier, maxStayLabel, maxStayValue, parkingTypeIcon,
          priceLabelPrimary, subtitle, walkLabel, walkValue);
    }
    // id still holds the lookup that broke out. For example, a missing subtitle yields the
    // package-qualified name of R.id.subtitle in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

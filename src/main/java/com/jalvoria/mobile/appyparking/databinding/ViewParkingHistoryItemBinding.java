/*
 * Binds the view_parking_history_item layout, a ConstraintLayout root with nine children: five
 * TextViews and four AppCompatImageViews. Both inflate overloads funnel into bind. bind looks up
 * the children in alphabetical order by field name and builds the binding only after all nine
 * succeed. The first missing view stops the search and is named in a NullPointerException, so
 * later views in the order are not checked.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressLabel;

  /**
   * attention, chevronImage and vehicleInfoDivider are the AppCompatImageView children; the
   * remaining five child fields are TextViews.
   */
  @NonNull
  public final AppCompatImageView attention;

  @NonNull
  public final AppCompatImageView chevronImage;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView registrationPlateLabel;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView vehicleDescriptionLabel;

  @NonNull
  public final AppCompatImageView vehicleInfoDivider;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is non-null.
   */
  private ViewParkingHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressLabel, @NonNull AppCompatImageView attention,
      @NonNull AppCompatImageView chevronImage, @NonNull TextView dateLabel,
      @NonNull TextView priceLabel, @NonNull TextView registrationPlateLabel,
      @NonNull TextView statusLabel, @NonNull TextView vehicleDescriptionLabel,
      @NonNull AppCompatImageView vehicleInfoDivider) {
    this.rootView = rootView;
    this.addressLabel = addressLabel;
    this.attention = attention;
    this.chevronImage = chevronImage;
    this.dateLabel = dateLabel;
    this.priceLabel = priceLabel;
    this.registrationPlateLabel = registrationPlateLabel;
    this.statusLabel = statusLabel;
    this.vehicleDescriptionLabel = vehicleDescriptionLabel;
    this.vehicleInfoDivider = vehicleInfoDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling inflate with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewParkingHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate return the item's own root, which bind needs. The parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.view_parking_history_item, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingHistoryItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Nine lookups run one after another, each assigning id first. If, say, priceLabel and
    // statusLabel are both missing, the break fires at priceLabel and the message names only that
    // id. Once it is restored, a second bind reports statusLabel.
    missingId: {
      id = R.id.addressLabel;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.attention;
      AppCompatImageView attention = ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.chevronImage;
      AppCompatImageView chevronImage = ViewBindings.findChildViewById(rootView, id);
      if (chevronImage == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.registrationPlateLabel;
      TextView registrationPlateLabel = ViewBindings.findChildViewById(rootView, id);
      if (registrationPlateLabel == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.vehicleDescriptionLabel;
      TextView vehicleDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.vehicleInfoDivider;
      AppCompatImageView vehicleInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInfoDivider == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the root is any other view type.
      return new ViewParkingHistoryItemBinding((ConstraintLayout) rootView, addressLabel, attention,
          chevronImage, dateLabel, priceLabel, registrationPlateLabel, statusLabel,
          vehicleDescriptionLabel, vehicleInfoDivider);
    }
    // id keeps the value from the failed step because the break jumps past all later assignments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the fragment_parking_session_extend layout, so callers reach
 * them as fields instead of looking them up by id. Callers get an instance from an inflate
 * overload, which builds the view tree and passes its root to bind, or they call bind directly on
 * a tree inflated elsewhere. bind looks up each required child by id in a fixed order and builds
 * the header's nested binding from its view. If any child is missing, bind throws a
 * NullPointerException naming the first absent id. Every field is final and set once in the
 * private constructor, so an instance keeps pointing at the same views.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentParkingSessionExtendBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the view it receives to
   * LinearLayout, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final DurationPickerView durationPickerValue;

  @NonNull
  public final LinearLayout endSessionButton;

  @NonNull
  public final TextView endSessionButtonTitle;

  /**
   * Unlike the other fields this holds a nested binding rather than a view; bind builds it from
   * the child found under the header id.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ShimmerFrameLayout shimmerParkUtil;

  @NonNull
  public final ShimmerFrameLayout shimmerPrice;

  @NonNull
  public final TextView tvExtendUpTo;

  @NonNull
  public final TextView tvExtendUpToTitle;

  @NonNull
  public final TextView tvParkingUntil;

  @NonNull
  public final TextView tvParkingUntilTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceTitle;

  /**
   * Private so every instance comes from bind, which has already rejected null for each argument;
   * the constructor only stores them.
   */
  private FragmentParkingSessionExtendBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull DurationPickerView durationPickerValue,
      @NonNull LinearLayout endSessionButton, @NonNull TextView endSessionButtonTitle,
      @NonNull ViewParkingSessionHeaderOhBinding header, @NonNull ProgressBar progress,
      @NonNull ShimmerFrameLayout shimmerParkUtil, @NonNull ShimmerFrameLayout shimmerPrice,
      @NonNull TextView tvExtendUpTo, @NonNull TextView tvExtendUpToTitle,
      @NonNull TextView tvParkingUntil, @NonNull TextView tvParkingUntilTitle,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceTitle) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.durationPickerValue = durationPickerValue;
    this.endSessionButton = endSessionButton;
    this.endSessionButtonTitle = endSessionButtonTitle;
    this.header = header;
    this.progress = progress;
    this.shimmerParkUtil = shimmerParkUtil;
    this.shimmerPrice = shimmerPrice;
    this.tvExtendUpTo = tvExtendUpTo;
    this.tvExtendUpToTitle = tvExtendUpToTitle;
    this.tvParkingUntil = tvParkingUntil;
    this.tvParkingUntilTitle = tvParkingUntilTitle;
    this.tvPrice = tvPrice;
    this.tvPriceTitle = tvPriceTitle;
  }

  /**
   * Returns the view that bind received, which for inflate-created bindings is the inflated root
   * rather than any parent it was added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached
   * anywhere; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentParkingSessionExtendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingSessionExtendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params for the root
    // from it and still return the inflated root; with attach true inflate would return parent,
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_parking_session_extend, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id, or ClassCastException when a found
   * view or the root does not match its declared type.
   */
  @NonNull
  public static FragmentParkingSessionExtendBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss: if both progress and tvPrice are
      // absent, progress is checked first, so the message names progress and tvPrice is never
      // searched.
      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      LinearLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.durationPickerValue;
      DurationPickerView durationPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValue == null) {
        break missingId;
      }

      id = R.id.endSessionButton;
      LinearLayout endSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (endSessionButton == null) {
        break missingId;
      }

      id = R.id.endSessionButtonTitle;
      TextView endSessionButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (endSessionButtonTitle == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Reached only after the null check above, so the nested bind always receives an existing
      // view.
      ViewParkingSessionHeaderOhBinding binding_header = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shimmerParkUtil;
      ShimmerFrameLayout shimmerParkUtil = ViewBindings.findChildViewById(rootView, id);
      if (shimmerParkUtil == null) {
        break missingId;
      }

      id = R.id.shimmerPrice;
      ShimmerFrameLayout shimmerPrice = ViewBindings.findChildViewById(rootView, id);
      if (shimmerPrice == null) {
        break missingId;
      }

      id = R.id.tvExtendUpTo;
      TextView tvExtendUpTo = ViewBindings.findChildViewById(rootView, id);
      if (tvExtendUpTo == null) {
        break missingId;
      }

      id = R.id.tvExtendUpToTitle;
      TextView tvExtendUpToTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExtendUpToTitle == null) {
        break missingId;
      }

      id = R.id.tvParkingUntil;
      TextView tvParkingUntil = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingUntil == null) {
        break missingId;
      }

      id = R.id.tvParkingUntilTitle;
      TextView tvParkingUntilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingUntilTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceTitle;
      TextView tvPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a missing child is reported before a
      // wrong root type. Keep the arguments in the constructor's order, since many share the
      // TextView type and a swap would still compile.
      return new FragmentParkingSessionExtendBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, durationPickerValue, endSessionButton, endSessionButtonTitle,
          binding_header, progress, shimmerParkUtil, shimmerPrice, tvExtendUpTo, tvExtendUpToTitle,
          tvParkingUntil, tvParkingUntilTitle, tvPrice, tvPriceTitle);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

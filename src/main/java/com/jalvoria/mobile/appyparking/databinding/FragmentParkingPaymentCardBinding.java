/*
 * Binds the parking payment card layout: a list, a progress bar, a done button and an included
 * header. inflate creates the layout and passes its root to bind. bind checks each required id in
 * a fixed order and throws a NullPointerException naming the first missing one. The header view is
 * handed to ViewParkingSessionHeaderOhBinding.bind, and that result is kept in place of the raw
 * view.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingPaymentCardBinding implements ViewBinding {
  /**
   * The root is a LinearLayout here, unlike the other screens' ConstraintLayout roots, so bind
   * casts to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final FrameLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatButton doneButton;

  /**
   * Holds the nested header binding rather than a View, so the header's own children are reached
   * through it.
   */
  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ProgressBar progress;

  private FragmentParkingPaymentCardBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull FrameLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull AppCompatButton doneButton,
      @NonNull ViewParkingSessionHeaderOhBinding header, @NonNull RecyclerView itemList,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.doneButton = doneButton;
    this.header = header;
    this.itemList = itemList;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingPaymentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingPaymentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params, then adds the view manually; attachToParent set
    // to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_parking_payment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingPaymentCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup, so a break leaves it holding the id that wasn't found.
    missingId: {
      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonsPanel;
      FrameLayout buttonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanel == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.doneButton;
      AppCompatButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View, since only its presence is checked here before it is passed on.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's bind runs before itemList and progress are looked up, so anything it throws
      // comes before those two views are checked.
      ViewParkingSessionHeaderOhBinding binding_header = ViewParkingSessionHeaderOhBinding.bind(header);

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all the
      // lookups succeed.
      return new FragmentParkingPaymentCardBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, doneButton, binding_header, itemList, progress);
    }
    // Reached only by break; the int id is turned into a "package:type/entry" name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the parking history list layout, which holds the list and its loading, empty and error
 * containers plus a reload button. Either inflate overload creates the layout and passes its root
 * to bind. bind checks seven ids in a fixed order and throws a NullPointerException naming the
 * first id it can't find.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingHistoryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyStateContainer;

  @NonNull
  public final LinearLayout errorContainer;

  /**
   * The RecyclerView itself; this binding only exposes it and does not set an adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final ConstraintLayout progressContainer;

  @NonNull
  public final AppCompatButton reloadBtn;

  /**
   * Private, so only bind creates instances, and only after every view was found.
   */
  private FragmentParkingHistoryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout emptyStateContainer, @NonNull LinearLayout errorContainer,
      @NonNull RecyclerView list, @NonNull ImageView loadingBg, @NonNull TextView loadingLabel,
      @NonNull ConstraintLayout progressContainer, @NonNull AppCompatButton reloadBtn) {
    this.rootView = rootView;
    this.emptyStateContainer = emptyStateContainer;
    this.errorContainer = errorContainer;
    this.list = list;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.progressContainer = progressContainer;
    this.reloadBtn = reloadBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens on the next lines, and it needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_parking_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingHistoryListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it names the view that was missing. If
    // errorContainer and reloadBtn are both absent, the message names errorContainer.
    missingId: {
      id = R.id.emptyStateContainer;
      LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContainer == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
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

      id = R.id.progressContainer;
      ConstraintLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.reloadBtn;
      AppCompatButton reloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (reloadBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // all the children were found.
      return new FragmentParkingHistoryListBinding((ConstraintLayout) rootView, emptyStateContainer,
          errorContainer, list, loadingBg, loadingLabel, progressContainer, reloadBtn);
    }
    // Only reachable via break; getResourceName converts the int id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the view_parking_history_load_state_item layout: a FrameLayout root with two LinearLayout
 * containers and one AppCompatButton. inflate builds the layout and delegates to bind. bind looks
 * up errorContainer, loadingContainer and retryBtn in that order. It returns a binding only when
 * all three exist and otherwise throws, naming the first one that is missing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingHistoryLoadStateItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * errorContainer and loadingContainer are separate containers, both held by this binding at
   * once.
   */
  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final AppCompatButton retryBtn;

  private ViewParkingHistoryLoadStateItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout errorContainer, @NonNull LinearLayout loadingContainer,
      @NonNull AppCompatButton retryBtn) {
    this.rootView = rootView;
    this.errorContainer = errorContainer;
    this.loadingContainer = loadingContainer;
    this.retryBtn = retryBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingHistoryLoadStateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewParkingHistoryLoadStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the FrameLayout root, not the parent, comes back for binding.
    View root = inflater.inflate(R.layout.view_parking_history_load_state_item, parent, false);
    // A non-null parent is required when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingHistoryLoadStateItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Because id is set before every search, a missing loadingContainer leaves id at that value,
    // and retryBtn is never looked up.
    missingId: {
      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.retryBtn;
      AppCompatButton retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout; other root types throw ClassCastException.
      return new ViewParkingHistoryLoadStateItemBinding((FrameLayout) rootView, errorContainer,
          loadingContainer, retryBtn);
    }
    // Resolves the failing id to a name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_parking_session_connectors layout: a LinearLayout root holding a header, a
 * RecyclerView list, a button panel and a next button. inflate creates the tree and passes its
 * root to bind. bind resolves six required children in order and throws on the first one missing,
 * naming its resource id. The header entry is stored as a nested ViewParkingSessionHeaderOhBinding
 * rather than a raw view, the same header type the active-session binding uses.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingSessionConnectorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomShadowView;

  /**
   * Here buttonsPanel is a FrameLayout, unlike the LinearLayout with the same id in the
   * active-session binding, so code shared by both screens cannot assume one type.
   */
  @NonNull
  public final FrameLayout buttonsPanel;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ViewParkingSessionHeaderOhBinding header;

  /**
   * Only the reference is held here; no adapter or layout manager is set on the list by this
   * class.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatButton nextButton;

  private FragmentParkingSessionConnectorsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomShadowView, @NonNull FrameLayout buttonsPanel,
      @NonNull ConstraintLayout content, @NonNull ViewParkingSessionHeaderOhBinding header,
      @NonNull RecyclerView itemList, @NonNull AppCompatButton nextButton) {
    this.rootView = rootView;
    this.bottomShadowView = bottomShadowView;
    this.buttonsPanel = buttonsPanel;
    this.content = content;
    this.header = header;
    this.itemList = itemList;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentParkingSessionConnectorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParkingSessionConnectorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_parking_session_connectors, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentParkingSessionConnectorsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // If a lookup returns null, id still holds the id that failed when the break leaves this
    // block.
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

      id = R.id.header;
      // The header is found as a plain View and wrapped in its nested binding only after the null
      // check.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      ViewParkingSessionHeaderOhBinding header = ViewParkingSessionHeaderOhBinding.bind(headerView);

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new FragmentParkingSessionConnectorsBinding((LinearLayout) rootView, bottomShadowView,
          buttonsPanel, content, header, itemList, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException naming the first missing view; for example, removing
    // itemList from the layout makes the message name the itemList id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

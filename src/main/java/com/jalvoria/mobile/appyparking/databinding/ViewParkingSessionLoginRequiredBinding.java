/*
 * Wraps the login-required layout and exposes two LinearLayout containers, a Guideline, and the
 * security title and message texts. container is the root itself rather than a child. bind
 * resolves the other children in a fixed order and throws a NullPointerException naming the first
 * missing ID. The root must be a ConstraintLayout, both for the container assignment and for the
 * final cast.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionLoginRequiredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout carContainer;

  @NonNull
  public final LinearLayout cardContainer;

  /**
   * Same object as the root returned by getRoot(); bind never searches for it by ID.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * A ConstraintLayout positioning helper, but bind still requires it to carry the guideMiddle ID.
   */
  @NonNull
  public final Guideline guideMiddle;

  @NonNull
  public final TextView tvSecurityMessage;

  @NonNull
  public final TextView tvSecurityTitle;

  private ViewParkingSessionLoginRequiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout carContainer, @NonNull LinearLayout cardContainer,
      @NonNull ConstraintLayout container, @NonNull Guideline guideMiddle,
      @NonNull TextView tvSecurityMessage, @NonNull TextView tvSecurityTitle) {
    this.rootView = rootView;
    this.carContainer = carContainer;
    this.cardContainer = cardContainer;
    this.container = container;
    this.guideMiddle = guideMiddle;
    this.tvSecurityMessage = tvSecurityMessage;
    this.tvSecurityTitle = tvSecurityTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionLoginRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation; the root is attached by hand only on
   * request, and then parent must be non-null.
   */
  @NonNull
  public static ViewParkingSessionLoginRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_login_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionLoginRequiredBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception after the block names the first missing child.
    // carContainer and cardContainer are checked before the guideline and the texts.
    int id;
    missingId: {
      id = R.id.carContainer;
      LinearLayout carContainer = ViewBindings.findChildViewById(rootView, id);
      if (carContainer == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // Assigned straight from the root without updating id. A root of the wrong type throws a
      // ClassCastException here, not the missing-view exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.guideMiddle;
      Guideline guideMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guideMiddle == null) {
        break missingId;
      }

      id = R.id.tvSecurityMessage;
      TextView tvSecurityMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityMessage == null) {
        break missingId;
      }

      id = R.id.tvSecurityTitle;
      TextView tvSecurityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityTitle == null) {
        break missingId;
      }

      // The root is passed both as rootView and through container, so the two fields share one
      // view.
      return new ViewParkingSessionLoginRequiredBinding((ConstraintLayout) rootView, carContainer,
          cardContainer, container, guideMiddle, tvSecurityMessage, tvSecurityTitle);
    }
    // Reached only by a break out of the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the benefits tour layout to typed references: the root ConstraintLayout plus nine views,
 * namely the back, next and skip buttons, two barriers, a logo image, a ViewPager2 with its
 * LinearLayout container, and a dots indicator. Callers either use inflate, which builds the view
 * tree and passes its root to bind, or call bind on a tree that already exists. bind looks up each
 * view by ID in a fixed order and builds the object only when all nine are found; otherwise it
 * throws. Every field is final and set once by the private constructor, so one binding always
 * refers to the views of a single tree.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvoria.mobile.appyparking.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class ActivityBenefitsTourBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, the single method the ViewBinding interface
   * asks for.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button next;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout pagerContainer;

  @NonNull
  public final DotsIndicator pagerIndicator;

  @NonNull
  public final Button skip;

  /**
   * Private so that instances come only from bind, after each argument has been found and checked
   * against null.
   */
  private ActivityBenefitsTourBinding(@NonNull ConstraintLayout rootView, @NonNull Button back,
      @NonNull Barrier barrierBottom, @NonNull Barrier barrierTop, @NonNull ImageView logo,
      @NonNull Button next, @NonNull ViewPager2 pager, @NonNull LinearLayout pagerContainer,
      @NonNull DotsIndicator pagerIndicator, @NonNull Button skip) {
    this.rootView = rootView;
    this.back = back;
    this.barrierBottom = barrierBottom;
    this.barrierTop = barrierTop;
    this.logo = logo;
    this.next = next;
    this.pager = pager;
    this.pagerContainer = pagerContainer;
    this.pagerIndicator = pagerIndicator;
    this.skip = skip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBenefitsTourBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams for the root, so
    // callers that know the eventual parent should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBenefitsTourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach. parent only shapes the root's LayoutParams, and
    // attaching happens in the addView call below. When attachToParent is true, parent must not be
    // null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_benefits_tour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBenefitsTourBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.barrierBottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.barrierTop;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagerContainer;
      LinearLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.pagerIndicator;
      DotsIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; a root of another type fails
      // with ClassCastException even after all nine lookups succeed.
      return new ActivityBenefitsTourBinding((ConstraintLayout) rootView, back, barrierBottom,
          barrierTop, logo, next, pager, pagerContainer, pagerIndicator, skip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

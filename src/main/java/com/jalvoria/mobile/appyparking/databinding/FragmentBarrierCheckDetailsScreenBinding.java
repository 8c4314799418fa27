/*
 * Binds the barrier check details screen's views to typed, non-null fields: app bar parts, a
 * warning LinearLayout, a close image and a RecyclerView. Either inflate overload builds the
 * layout and hands the root to bind, which can also wrap a tree the caller already holds. bind
 * looks up seven child ids in a fixed order and either returns a complete instance or throws,
 * naming the first id it could not find.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentBarrierCheckDetailsScreenBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final LinearLayout barrierCheckDetailsWarning;

  @NonNull
  public final AppCompatImageView closeBtn;

  /**
   * The binding only holds the RecyclerView; adapter and layout manager are left for the caller to
   * set.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Private, so every instance comes from bind, where each argument has already been checked for
   * null.
   */
  private FragmentBarrierCheckDetailsScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull LinearLayout appBarContentLayout, @NonNull TextView appBarTitle,
      @NonNull LinearLayout barrierCheckDetailsWarning, @NonNull AppCompatImageView closeBtn,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.barrierCheckDetailsWarning = barrierCheckDetailsWarning;
    this.closeBtn = closeBtn;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarrierCheckDetailsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarrierCheckDetailsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent only supplies layout params; any attach is done
    // explicitly next.
    View root = inflater.inflate(R.layout.fragment_barrier_check_details_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarrierCheckDetailsScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing leaves its id in "id".
    int id;
    // A break leaves this block with id still naming the lookup that just failed; the throw below
    // runs only in that case.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.barrier_check_details_warning;
      LinearLayout barrierCheckDetailsWarning = ViewBindings.findChildViewById(rootView, id);
      if (barrierCheckDetailsWarning == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.list;
      // If a view under this id is not a RecyclerView, the assignment from the generic lookup
      // throws ClassCastException rather than returning null.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentBarrierCheckDetailsScreenBinding((ConstraintLayout) rootView, appBar,
          appBarButton, appBarContentLayout, appBarTitle, barrierCheckDetailsWarning, closeBtn,
          list);
    }
    // Example: if the layout lacks closeBtn, the first five lookups pass, the sixth breaks, and
    // the message gets a resource name ending in id/closeBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

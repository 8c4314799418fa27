/*
 * Binds the barrier overview screen's views to typed, non-null fields: app bar parts, a shadow
 * container, a button panel with a button, a close image, an image and a title. Either inflate
 * overload builds the layout and passes the root to bind, which can also wrap an existing tree.
 * bind looks up nine child ids in a fixed order and either returns a complete instance or throws,
 * naming the first id missing. Unlike the other app-bar bindings here, it takes no appBarButton.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentBarrierOverviewScreenBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final AppCompatButton btnBarrierEntryOkGotit;

  @NonNull
  public final LinearLayout buttonPanel;

  /**
   * Both closeBtn and image must be AppCompatImageView; a plain ImageView under either id fails
   * the cast in bind.
   */
  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind after all nine lookups succeed, so each stored reference is non-null.
   */
  private FragmentBarrierOverviewScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout appBarContentLayout,
      @NonNull TextView appBarTitle, @NonNull FrameLayout bottomShadowView,
      @NonNull AppCompatButton btnBarrierEntryOkGotit, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatImageView closeBtn, @NonNull AppCompatImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.btnBarrierEntryOkGotit = btnBarrierEntryOkGotit;
    this.buttonPanel = buttonPanel;
    this.closeBtn = closeBtn;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarrierOverviewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must place getRoot() in a
    // container to show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarrierOverviewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params while the attach stays
    // explicit; bind always gets the inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_barrier_overview_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarrierOverviewScreenBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing leaves its id in "id".
    int id;
    // Breaking from this labeled block skips the return, so the throw below runs only when a
    // lookup failed.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Lookup order decides which id is reported when several are absent: with both
      // appBarContentLayout and title missing, only appBarContentLayout is named.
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

      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.btn_barrier_entry_ok_gotit;
      AppCompatButton btnBarrierEntryOkGotit = ViewBindings.findChildViewById(rootView, id);
      if (btnBarrierEntryOkGotit == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentBarrierOverviewScreenBinding((ConstraintLayout) rootView, appBar,
          appBarContentLayout, appBarTitle, bottomShadowView, btnBarrierEntryOkGotit, buttonPanel,
          closeBtn, image, title);
    }
    // Example: if only title is missing, eight lookups pass, id ends as R.id.title, and the
    // message carries a resource name ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

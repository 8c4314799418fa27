/*
 * Wraps the fullscreen dialog animation layout, whose LinearLayout root must contain a Lottie
 * animation view with the fragment_animation id. inflate creates the tree and bind finds that
 * view. The resulting object gives callers the root and the animation view and holds no other
 * state.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvoria.mobile.appyparking.R;

public final class FragmentFullscreenDialogAnimationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled by bind from R.id.fragment_animation, so renaming that id in the layout makes bind
   * throw.
   */
  @NonNull
  public final LottieAnimationView fragmentAnimation;

  private FragmentFullscreenDialogAnimationBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView fragmentAnimation) {
    this.rootView = rootView;
    this.fragmentAnimation = fragmentAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullscreenDialogAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFullscreenDialogAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_fullscreen_dialog_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFullscreenDialogAnimationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_animation;
      LottieAnimationView fragmentAnimation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAnimation == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout; a missing animation view
      // instead reaches the NullPointerException below.
      return new FragmentFullscreenDialogAnimationBinding((LinearLayout) rootView, fragmentAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

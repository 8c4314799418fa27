/*
 * Wraps the fragment_dialog_animation layout, with a LinearLayout root and a single Lottie
 * animation view. inflate builds the tree, and bind confirms that the animation view is present
 * before it builds the object.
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

public final class FragmentDialogAnimationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView fragmentAnimation;

  private FragmentDialogAnimationBinding(@NonNull LinearLayout rootView,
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
  public static FragmentDialogAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params; addView attaches the root and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAnimationBinding bind(@NonNull View rootView) {
    // The id is the snake_case fragment_animation, while the field is fragmentAnimation; the error
    // text uses the resource name.
    int id = R.id.fragment_animation;
    // findChildViewById searches below rootView only, so the id on the root itself would not
    // match.
    LottieAnimationView fragmentAnimation = ViewBindings.findChildViewById(rootView, id);
    if (fragmentAnimation == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new FragmentDialogAnimationBinding((LinearLayout) rootView, fragmentAnimation);
  }
}

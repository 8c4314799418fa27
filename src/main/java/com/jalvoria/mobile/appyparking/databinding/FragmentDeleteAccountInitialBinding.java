/*
 * Wraps the fragment_delete_account_initial layout, with a LinearLayout root and one button,
 * deleteBtn. inflate builds the tree and bind checks that the button is present before the object
 * is built.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentDeleteAccountInitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton deleteBtn;

  private FragmentDeleteAccountInitialBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton deleteBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteAccountInitialBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives an unattached root that has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeleteAccountInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; addView attaches the root and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delete_account_initial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteAccountInitialBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain null check is used here instead of a labeled block.
    int id = R.id.deleteBtn;
    AppCompatButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
    if (deleteBtn == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new FragmentDeleteAccountInitialBinding((LinearLayout) rootView, deleteBtn);
  }
}

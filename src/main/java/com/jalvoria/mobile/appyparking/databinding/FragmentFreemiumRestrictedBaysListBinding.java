/*
 * Binds the six child views of the freemium restricted bays list layout to typed fields under a
 * ConstraintLayout root. inflate builds the view tree and hands its root to bind. bind looks each
 * id up in turn and either returns a fully populated object or throws a NullPointerException
 * naming the first id it could not find. The object holds only these references, and getRoot
 * returns the same root each time.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentFreemiumRestrictedBaysListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buyButtonTitle;

  @NonNull
  public final TextView sortByLabel;

  @NonNull
  public final ImageView sortingIcon;

  /**
   * sortingIndicator and topPanel are themselves ConstraintLayouts below the root, and bind looks
   * them up like any other child.
   */
  @NonNull
  public final ConstraintLayout sortingIndicator;

  @NonNull
  public final ConstraintLayout topPanel;

  /**
   * Typed as LinearLayout, so the view under viewFreePlansButton must be one, or its assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout viewFreePlansButton;

  private FragmentFreemiumRestrictedBaysListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buyButtonTitle, @NonNull TextView sortByLabel,
      @NonNull ImageView sortingIcon, @NonNull ConstraintLayout sortingIndicator,
      @NonNull ConstraintLayout topPanel, @NonNull LinearLayout viewFreePlansButton) {
    this.rootView = rootView;
    this.buyButtonTitle = buyButtonTitle;
    this.sortByLabel = sortByLabel;
    this.sortingIcon = sortingIcon;
    this.sortingIndicator = sortingIndicator;
    this.topPanel = topPanel;
    this.viewFreePlansButton = viewFreePlansButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false to the overload below.
   */
  @NonNull
  public static FragmentFreemiumRestrictedBaysListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreemiumRestrictedBaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for inflating and, when attachToParent is true, for addView, which then
    // requires it to be non-null.
    View root = inflater.inflate(R.layout.fragment_freemium_restricted_bays_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreemiumRestrictedBaysListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block ends either in the return or in a break. Since id is set before each lookup, after
    // a break it holds the id that failed: a missing sortingIcon leaves id as R.id.sortingIcon,
    // and sortingIndicator, topPanel and viewFreePlansButton are never looked up.
    missingId: {
      id = R.id.buyButtonTitle;
      TextView buyButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyButtonTitle == null) {
        break missingId;
      }

      id = R.id.sortByLabel;
      TextView sortByLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortByLabel == null) {
        break missingId;
      }

      id = R.id.sortingIcon;
      ImageView sortingIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortingIcon == null) {
        break missingId;
      }

      id = R.id.sortingIndicator;
      ConstraintLayout sortingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sortingIndicator == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.viewFreePlansButton;
      LinearLayout viewFreePlansButton = ViewBindings.findChildViewById(rootView, id);
      if (viewFreePlansButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if bind was given some other
      // root.
      return new FragmentFreemiumRestrictedBaysListBinding((ConstraintLayout) rootView, buyButtonTitle,
          sortByLabel, sortingIcon, sortingIndicator, topPanel, viewFreePlansButton);
    }
    // The message joins the fixed prefix with the resource name from getResources, so the failure
    // shows the entry name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

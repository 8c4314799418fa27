/*
 * Wraps the fragment_date_picker layout, with a LinearLayout root, apply and cancel buttons, and a
 * DateTimePickerView. Each inflate overload builds the tree and calls bind, which looks the three
 * children up by id in order. It returns an instance only when all three are found and otherwise
 * throws, naming the first missing id.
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
import com.jalvoria.mobile.appyparking.core.util.picker.DateTimePickerView;

public final class FragmentDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton applyButton;

  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * Held as DateTimePickerView, so the layout must declare that exact class, or a subclass, under
   * durationPickerValue; bind gives it no other check.
   */
  @NonNull
  public final DateTimePickerView durationPickerValue;

  /**
   * Private; bind passes only the non-null results of its lookups.
   */
  private FragmentDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton applyButton, @NonNull AppCompatButton cancelButton,
      @NonNull DateTimePickerView durationPickerValue) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.durationPickerValue = durationPickerValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout params, since false is passed; the explicit
    // addView attaches it and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks applyButton, then cancelButton, then durationPickerValue. If cancelButton is absent,
    // id stays at R.id.cancelButton and the picker is not searched.
    missingId: {
      id = R.id.applyButton;
      AppCompatButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.durationPickerValue;
      DateTimePickerView durationPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (durationPickerValue == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root class throws ClassCastException here.
      return new FragmentDatePickerBinding((LinearLayout) rootView, applyButton, cancelButton,
          durationPickerValue);
    }
    // The message uses the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_add_vehicle layout under a ConstraintLayout root: a form with a registration
 * plate field, a description field, two switches, a save button, a progress container and app bar
 * views. Callers either inflate the layout or bind an existing tree. bind resolves ten child IDs
 * in a fixed order and returns an instance holding all of them. The first ID whose lookup returns
 * null ends the sequence, so later views are never searched, and the exception names that ID.
 * Every public field is therefore non-null once an instance exists.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.activity_add_vehicle with a ConstraintLayout root.
 */
public final class ActivityAddVehicleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final AppCompatEditText descriptionInput;

  @NonNull
  public final SwitchCompat optInOutSwitch;

  @NonNull
  public final SwitchCompat optSetAsDefaultSwitch;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AppCompatEditText registrationPlateInput;

  @NonNull
  public final AppCompatButton saveBtn;

  private ActivityAddVehicleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appBarButton, @NonNull LinearLayout appBarContentLayout,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatEditText descriptionInput, @NonNull SwitchCompat optInOutSwitch,
      @NonNull SwitchCompat optSetAsDefaultSwitch, @NonNull FrameLayout progressContainer,
      @NonNull AppCompatEditText registrationPlateInput, @NonNull AppCompatButton saveBtn) {
    this.rootView = rootView;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.descriptionInput = descriptionInput;
    this.optInOutSwitch = optInOutSwitch;
    this.optSetAsDefaultSwitch = optSetAsDefaultSwitch;
    this.progressContainer = progressContainer;
    this.registrationPlateInput = registrationPlateInput;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root. false keeps
    // the inflater from attaching; when requested, the addView below attaches instead, and that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddVehicleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // shared error path. Because id is reassigned before every lookup, it holds the ID of the
    // absent view when control breaks out of the block.
    missingId: {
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

      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.descriptionInput;
      AppCompatEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      // Both switches share the SwitchCompat type but have distinct IDs. Swapping their IDs in the
      // layout would silently swap the two fields rather than fail.
      id = R.id.optInOutSwitch;
      SwitchCompat optInOutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optInOutSwitch == null) {
        break missingId;
      }

      id = R.id.optSetAsDefaultSwitch;
      SwitchCompat optSetAsDefaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optSetAsDefaultSwitch == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.registrationPlateInput;
      AppCompatEditText registrationPlateInput = ViewBindings.findChildViewById(rootView, id);
      if (registrationPlateInput == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      AppCompatButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The root cast expects a ConstraintLayout. The constructor receives the ten children in the
      // same order as its parameters.
      return new ActivityAddVehicleBinding((ConstraintLayout) rootView, appBarButton,
          appBarContentLayout, bottomShadowView, buttonPanel, descriptionInput, optInOutSwitch,
          optSetAsDefaultSwitch, progressContainer, registrationPlateInput, saveBtn);
    }
    // Example: if the first nine lookups succeed and saveBtn is absent, id equals R.id.saveBtn
    // here and the message ends with its resource name. getResourceName throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

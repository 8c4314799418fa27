/*
 * Wraps the vehicle details screen layout, holding references to nineteen named views plus the
 * root ConstraintLayout. Callers get an instance either from inflate, which builds the tree from
 * activity_vehicle_details, or from bind, which works on a tree that already exists; both paths
 * end in bind. bind looks up each view by resource ID in a fixed order. It fails fast with a
 * NullPointerException naming the first ID it cannot find, so none of the named fields of a
 * returned binding is null. The fields are final, so if views are later swapped out of the tree,
 * the binding still points at the ones found during bind.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityVehicleDetailsBinding implements ViewBinding {
  /**
   * Root of the tree passed to bind; unlike the named views it is private and reachable only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final ConstraintLayout appBarContentLayout;

  @NonNull
  public final TextView appBarDeleteButton;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final FrameLayout bottomShadowView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout defaultContent;

  @NonNull
  public final SwitchCompat defaultSwitch;

  @NonNull
  public final AppCompatEditText descriptionInput;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final SwitchCompat optInOutSwitch;

  @NonNull
  public final TextView optionalLabel;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TextView registrationPlateInfo;

  @NonNull
  public final AppCompatButton saveBtn;

  @NonNull
  public final LinearLayout vehicleDetailsContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor itself stores the references without checking them.
   */
  private ActivityVehicleDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView appBarButton,
      @NonNull ConstraintLayout appBarContentLayout, @NonNull TextView appBarDeleteButton,
      @NonNull TextView appBarTitle, @NonNull FrameLayout bottomShadowView,
      @NonNull LinearLayout buttonPanel, @NonNull LinearLayout defaultContent,
      @NonNull SwitchCompat defaultSwitch, @NonNull AppCompatEditText descriptionInput,
      @NonNull TextView descriptionTitle, @NonNull ImageView loadingBg,
      @NonNull TextView loadingLabel, @NonNull SwitchCompat optInOutSwitch,
      @NonNull TextView optionalLabel, @NonNull FrameLayout progressContainer,
      @NonNull TextView registrationPlateInfo, @NonNull AppCompatButton saveBtn,
      @NonNull LinearLayout vehicleDetailsContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarDeleteButton = appBarDeleteButton;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.defaultContent = defaultContent;
    this.defaultSwitch = defaultSwitch;
    this.descriptionInput = descriptionInput;
    this.descriptionTitle = descriptionTitle;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.optInOutSwitch = optInOutSwitch;
    this.optionalLabel = optionalLabel;
    this.progressContainer = progressContainer;
    this.registrationPlateInfo = registrationPlateInfo;
    this.saveBtn = saveBtn;
    this.vehicleDetailsContainer = vehicleDetailsContainer;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout so callers can use
   * it, for example in setContentView, without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a tree with no parent: the root gets no layout params from a container and is not
   * attached anywhere, so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityVehicleDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach keeps inflate returning this layout's own root rather than the
    // parent; a non-null parent only supplies matching layout params. Attaching happens afterwards
    // through addView, so parent must not be null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_vehicle_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view raises its exception only after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding its resource ID.
    int id;
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches beneath rootView and returns null instead of throwing when no
      // view has the ID, which is what lets each step test for null and break out.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        // Example: if appBar and saveBtn are both absent, the block is left here with id equal to
        // R.id.appBar, so the exception names appBar and the saveBtn check is never reached.
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      ConstraintLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarDeleteButton;
      TextView appBarDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarDeleteButton == null) {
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

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.defaultContent;
      LinearLayout defaultContent = ViewBindings.findChildViewById(rootView, id);
      if (defaultContent == null) {
        break missingId;
      }

      id = R.id.defaultSwitch;
      SwitchCompat defaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (defaultSwitch == null) {
        break missingId;
      }

      id = R.id.descriptionInput;
      // The lookup is typed by its local variable, so a view with this ID that is not an
      // AppCompatEditText throws ClassCastException here instead of taking the missing-view path.
      AppCompatEditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.descriptionTitle;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.loadingBg;
      ImageView loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loadingLabel;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.optInOutSwitch;
      SwitchCompat optInOutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optInOutSwitch == null) {
        break missingId;
      }

      id = R.id.optionalLabel;
      TextView optionalLabel = ViewBindings.findChildViewById(rootView, id);
      if (optionalLabel == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.registrationPlateInfo;
      TextView registrationPlateInfo = ViewBindings.findChildViewById(rootView, id);
      if (registrationPlateInfo == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      AppCompatButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.vehicleDetailsContainer;
      LinearLayout vehicleDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDetailsContainer == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the ConstraintLayout cast comes last, so
      // a root of another type throws ClassCastException only after the child lookups pass.
      return new ActivityVehicleDetailsBinding((ConstraintLayout) rootView, appBar, appBarButton,
          appBarContentLayout, appBarDeleteButton, appBarTitle, bottomShadowView, buttonPanel,
          defaultContent, defaultSwitch, descriptionInput, descriptionTitle, loadingBg, loadingLabel,
          optInOutSwitch, optionalLabel, progressContainer, registrationPlateInfo, saveBtn,
          vehicleDetailsContainer);
    }
    // getResourceName turns the recorded ID into its full resource name, so the message identifies
    // the layout element rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

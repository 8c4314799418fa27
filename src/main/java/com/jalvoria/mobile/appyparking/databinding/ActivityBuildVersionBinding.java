/*
 * Binds the build version layout to typed references: a LinearLayout root and twelve views, made
 * up of two Spinners, one ImageView and nine TextViews, several of which come as a label and value
 * pair. inflate builds the tree and hands it to bind, which looks up each view by ID in the order
 * listed and throws on the first one absent. Only when all twelve are found does the private
 * constructor store them in final fields, so a binding never holds a partly filled set.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ActivityBuildVersionBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildNumberLabel;

  @NonNull
  public final ImageView navigationButton;

  /**
   * Only the Spinner itself is bound; its adapter and selection are left for callers to set.
   */
  @NonNull
  public final Spinner spinnerEnv;

  @NonNull
  public final TextView spinnerEnvLabel;

  @NonNull
  public final Spinner spinnerIndex;

  @NonNull
  public final TextView spinnerIndexLabel;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvExpiredTimeValue;

  @NonNull
  public final TextView tvFakeDateTime;

  @NonNull
  public final TextView tvFakeDateTimeValue;

  @NonNull
  public final TextView versionNumberEnvironment;

  @NonNull
  public final TextView versionNumberLabel;

  /**
   * Reached only from bind, with every argument already checked against null, which is what the
   * NonNull marks on the public fields rely on.
   */
  private ActivityBuildVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buildNumberLabel, @NonNull ImageView navigationButton,
      @NonNull Spinner spinnerEnv, @NonNull TextView spinnerEnvLabel, @NonNull Spinner spinnerIndex,
      @NonNull TextView spinnerIndexLabel, @NonNull TextView tvExpiredTime,
      @NonNull TextView tvExpiredTimeValue, @NonNull TextView tvFakeDateTime,
      @NonNull TextView tvFakeDateTimeValue, @NonNull TextView versionNumberEnvironment,
      @NonNull TextView versionNumberLabel) {
    this.rootView = rootView;
    this.buildNumberLabel = buildNumberLabel;
    this.navigationButton = navigationButton;
    this.spinnerEnv = spinnerEnv;
    this.spinnerEnvLabel = spinnerEnvLabel;
    this.spinnerIndex = spinnerIndex;
    this.spinnerIndexLabel = spinnerIndexLabel;
    this.tvExpiredTime = tvExpiredTime;
    this.tvExpiredTimeValue = tvExpiredTimeValue;
    this.tvFakeDateTime = tvFakeDateTime;
    this.tvFakeDateTimeValue = tvFakeDateTimeValue;
    this.versionNumberEnvironment = versionNumberEnvironment;
    this.versionNumberLabel = versionNumberLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuildVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuildVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches. parent only supplies
    // LayoutParams for the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_build_version, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuildVersionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.buildNumberLabel;
      TextView buildNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (buildNumberLabel == null) {
        break missingId;
      }

      id = R.id.navigationButton;
      ImageView navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }

      id = R.id.spinnerEnv;
      // A view found under this ID but of another type makes the assignment throw
      // ClassCastException instead of reaching the null check.
      Spinner spinnerEnv = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEnv == null) {
        break missingId;
      }

      id = R.id.spinnerEnvLabel;
      TextView spinnerEnvLabel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEnvLabel == null) {
        break missingId;
      }

      id = R.id.spinnerIndex;
      Spinner spinnerIndex = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIndex == null) {
        break missingId;
      }

      id = R.id.spinnerIndexLabel;
      TextView spinnerIndexLabel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIndexLabel == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      // Label and value views have separate IDs that are checked one after the other, so a layout
      // that keeps tvExpiredTime but drops tvExpiredTimeValue still fails here.
      id = R.id.tvExpiredTimeValue;
      TextView tvExpiredTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTimeValue == null) {
        break missingId;
      }

      id = R.id.tvFakeDateTime;
      TextView tvFakeDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFakeDateTime == null) {
        break missingId;
      }

      id = R.id.tvFakeDateTimeValue;
      TextView tvFakeDateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFakeDateTimeValue == null) {
        break missingId;
      }

      id = R.id.versionNumberEnvironment;
      TextView versionNumberEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberEnvironment == null) {
        break missingId;
      }

      id = R.id.versionNumberLabel;
      TextView versionNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionNumberLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here after
      // all twelve lookups have passed.
      return new ActivityBuildVersionBinding((LinearLayout) rootView, buildNumberLabel,
          navigationButton, spinnerEnv, spinnerEnvLabel, spinnerIndex, spinnerIndexLabel,
          tvExpiredTime, tvExpiredTimeValue, tvFakeDateTime, tvFakeDateTimeValue,
          versionNumberEnvironment, versionNumberLabel);
    }
    // Reached only through a break, so id is the first missing ID in check order. If spinnerEnv
    // and versionNumberLabel were both missing, the message would name spinnerEnv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

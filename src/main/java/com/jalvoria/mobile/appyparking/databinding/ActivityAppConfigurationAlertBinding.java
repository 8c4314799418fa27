/*
 * Binds the activity_app_configuration_alert layout, which holds an image, a title, a message and
 * a proceed button under a ConstraintLayout root. inflate builds the view tree and passes it to
 * bind. bind finds the four children in order and constructs the instance only when all are
 * present. A missing child produces a NullPointerException naming the first absent ID.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Binding for R.layout.activity_app_configuration_alert with a ConstraintLayout root.
 */
public final class ActivityAppConfigurationAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView alertImage;

  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final AppCompatButton alertProceedButton;

  @NonNull
  public final TextView alertTitle;

  private ActivityAppConfigurationAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alertImage, @NonNull TextView alertMessage,
      @NonNull AppCompatButton alertProceedButton, @NonNull TextView alertTitle) {
    this.rootView = rootView;
    this.alertImage = alertImage;
    this.alertMessage = alertMessage;
    this.alertProceedButton = alertProceedButton;
    this.alertTitle = alertTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppConfigurationAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppConfigurationAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. parent lends layout parameters, and attaching
    // happens only through the addView below.
    View root = inflater.inflate(R.layout.activity_app_configuration_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppConfigurationAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID name, from alertImage to alertTitle. That order
      // decides which ID is reported when several are missing.
      id = R.id.alertImage;
      ImageView alertImage = ViewBindings.findChildViewById(rootView, id);
      if (alertImage == null) {
        break missingId;
      }

      id = R.id.alertMessage;
      TextView alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.alertProceedButton;
      AppCompatButton alertProceedButton = ViewBindings.findChildViewById(rootView, id);
      if (alertProceedButton == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      // Reaching here means all four lookups returned non-null, so every public field is set. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityAppConfigurationAlertBinding((ConstraintLayout) rootView, alertImage,
          alertMessage, alertProceedButton, alertTitle);
    }
    // For instance, a layout lacking alertProceedButton leaves id at R.id.alertProceedButton. The
    // message then becomes the fixed prefix joined to that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

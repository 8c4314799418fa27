/*
 * Wraps the connector-item layout and holds direct references to its four required child views, so
 * callers never look them up by ID. Both inflate overloads end in bind, which finds each child in
 * a fixed order. It either builds the holder or fails with the resource name of the first ID it
 * could not find. The root view must be a ConstraintLayout, or the cast in bind throws a
 * ClassCastException.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionConnectorItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), which returns the concrete ConstraintLayout type, so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final AppCompatImageView radioButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView title;

  private ViewParkingSessionConnectorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leadingIcon, @NonNull AppCompatImageView radioButton,
      @NonNull TextView statusText, @NonNull TextView title) {
    this.rootView = rootView;
    this.leadingIcon = leadingIcon;
    this.radioButton = radioButton;
    this.statusText = statusText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionConnectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach set to false, so the new root takes layout
   * parameters from parent without being added to it; adding happens below only on request.
   */
  @NonNull
  public static ViewParkingSessionConnectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_connector_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionConnectorItemBinding bind(@NonNull View rootView) {
    // Always holds the ID being looked up, so a break out of the labeled block reports exactly the
    // missing child. For example, a layout lacking statusText reports that ID even though
    // leadingIcon and radioButton were found.
    int id;
    missingId: {
      id = R.id.leadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = R.id.radioButton;
      AppCompatImageView radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewParkingSessionConnectorItemBinding((ConstraintLayout) rootView, leadingIcon,
          radioButton, statusText, title);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

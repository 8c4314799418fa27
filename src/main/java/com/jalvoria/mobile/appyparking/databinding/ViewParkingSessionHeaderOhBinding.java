/*
 * Wraps a header layout whose root is a LinearLayout and exposes its divider view and title text.
 * bind is the single construction path. It throws a NullPointerException naming the first ID not
 * found, and a ClassCastException if the root is not a LinearLayout.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewParkingSessionHeaderOhBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Plain View type, so any view class carrying the breakLine ID satisfies bind.
   */
  @NonNull
  public final View breakLine;

  @NonNull
  public final TextView tvTitle;

  private ViewParkingSessionHeaderOhBinding(@NonNull LinearLayout rootView,
      @NonNull View breakLine, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.breakLine = breakLine;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewParkingSessionHeaderOhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching to parent is done by hand after inflation, and requires parent to be non-null.
   */
  @NonNull
  public static ViewParkingSessionHeaderOhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_parking_session_header_oh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewParkingSessionHeaderOhBinding bind(@NonNull View rootView) {
    int id;
    // The ID of the view being resolved stays in id, so a break reports that ID; breakLine is
    // checked before tv_title.
    missingId: {
      id = R.id.breakLine;
      View breakLine = ViewBindings.findChildViewById(rootView, id);
      if (breakLine == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewParkingSessionHeaderOhBinding((LinearLayout) rootView, breakLine, tvTitle);
    }
    // getResourceName converts the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

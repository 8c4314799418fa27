/*
 * Wraps the view_location_header layout, a LinearLayoutCompat root holding the tvAddress and
 * tvLocation TextViews. Either inflate overload builds the view tree and hands it to bind. bind
 * resolves both children by id and returns the binding only when both exist, otherwise it throws
 * naming the absent one.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewLocationHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvLocation;

  private ViewLocationHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvAddress, @NonNull TextView tvLocation) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.tvLocation = tvLocation;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLocationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLocationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the header's root rather than the
    // container.
    View root = inflater.inflate(R.layout.view_location_header, parent, false);
    // The addView call dereferences parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLocationHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // tvAddress is checked first, so if both views are absent the exception names tvAddress.
    missingId: {
      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat.
      return new ViewLocationHeaderBinding((LinearLayoutCompat) rootView, tvAddress, tvLocation);
    }
    // The failed id is reported by resource name, not as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

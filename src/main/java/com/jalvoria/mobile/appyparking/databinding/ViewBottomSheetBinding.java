/*
 * Binds the R.layout.view_bottom_sheet tree: a LinearLayout root holding eight container views,
 * each wrapped in the binding class of its own layout. bind finds each container by ID, in the
 * same order the fields are declared, and at once hands it to that binding's bind, so each
 * container's inner views are checked before the next container is searched for. Callers get the
 * nested bindings rather than the raw container views, and reach the root itself through getRoot.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class ViewBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentBottomBannerDialogBinding bottomBannerContainer;

  /**
   * Built by ViewChoiceDrawerSheetBinding.bind on the view with ID choiceDrawerContainer, so that
   * container view is what this binding's getRoot returns.
   */
  @NonNull
  public final ViewChoiceDrawerSheetBinding choiceDrawerContainer;

  @NonNull
  public final NoDataMappingRequestBinding mappingRequestContainer;

  @NonNull
  public final NoDataNearestParkingBinding noParkingNearbyAvailableContainer;

  @NonNull
  public final NoDataParkingSuggestionBinding noParkingOptionsContainer;

  @NonNull
  public final NoDataZoneOptionsBinding noZoneOptionsContainer;

  @NonNull
  public final ParkingInfoPreviewBinding parkingInfoPreviewContainer;

  @NonNull
  public final ViewZoneInfoPreviewBinding zoneInfoPreviewContainer;

  /**
   * Private, so instances come only from bind, which passes an argument only after its container
   * was found and its nested bind returned.
   */
  private ViewBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentBottomBannerDialogBinding bottomBannerContainer,
      @NonNull ViewChoiceDrawerSheetBinding choiceDrawerContainer,
      @NonNull NoDataMappingRequestBinding mappingRequestContainer,
      @NonNull NoDataNearestParkingBinding noParkingNearbyAvailableContainer,
      @NonNull NoDataParkingSuggestionBinding noParkingOptionsContainer,
      @NonNull NoDataZoneOptionsBinding noZoneOptionsContainer,
      @NonNull ParkingInfoPreviewBinding parkingInfoPreviewContainer,
      @NonNull ViewZoneInfoPreviewBinding zoneInfoPreviewContainer) {
    this.rootView = rootView;
    this.bottomBannerContainer = bottomBannerContainer;
    this.choiceDrawerContainer = choiceDrawerContainer;
    this.mappingRequestContainer = mappingRequestContainer;
    this.noParkingNearbyAvailableContainer = noParkingNearbyAvailableContainer;
    this.noParkingOptionsContainer = noParkingOptionsContainer;
    this.noZoneOptionsContainer = noZoneOptionsContainer;
    this.parkingInfoPreviewContainer = parkingInfoPreviewContainer;
    this.zoneInfoPreviewContainer = zoneInfoPreviewContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout parameters from for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply the root's layout parameters.
    // Attaching is done separately below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The labeled block gives all eight lookups one exit. The first missing container breaks out,
    // the later lookups are skipped, and only that one ID is reported.
    missingId: {
      id = R.id.bottomBannerContainer;
      View bottomBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBannerContainer == null) {
        break missingId;
      }
      // Any exception thrown by a nested bind leaves this method at once, skipping both the
      // remaining lookups and the report below.
      FragmentBottomBannerDialogBinding binding_bottomBannerContainer = FragmentBottomBannerDialogBinding.bind(bottomBannerContainer);

      id = R.id.choiceDrawerContainer;
      View choiceDrawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (choiceDrawerContainer == null) {
        break missingId;
      }
      // ViewChoiceDrawerSheetBinding.bind treats this container as its root: it casts it to
      // LinearLayout and searches inside it for eleven IDs. A container of another type, or one
      // lacking for example dragHandle, throws from there, and the message names the inner ID
      // rather than choiceDrawerContainer.
      ViewChoiceDrawerSheetBinding binding_choiceDrawerContainer = ViewChoiceDrawerSheetBinding.bind(choiceDrawerContainer);

      id = R.id.mappingRequestContainer;
      View mappingRequestContainer = ViewBindings.findChildViewById(rootView, id);
      if (mappingRequestContainer == null) {
        break missingId;
      }
      NoDataMappingRequestBinding binding_mappingRequestContainer = NoDataMappingRequestBinding.bind(mappingRequestContainer);

      id = R.id.noParkingNearbyAvailableContainer;
      View noParkingNearbyAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (noParkingNearbyAvailableContainer == null) {
        break missingId;
      }
      NoDataNearestParkingBinding binding_noParkingNearbyAvailableContainer = NoDataNearestParkingBinding.bind(noParkingNearbyAvailableContainer);

      id = R.id.noParkingOptionsContainer;
      View noParkingOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noParkingOptionsContainer == null) {
        break missingId;
      }
      NoDataParkingSuggestionBinding binding_noParkingOptionsContainer = NoDataParkingSuggestionBinding.bind(noParkingOptionsContainer);

      id = R.id.noZoneOptionsContainer;
      View noZoneOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noZoneOptionsContainer == null) {
        break missingId;
      }
      NoDataZoneOptionsBinding binding_noZoneOptionsContainer = NoDataZoneOptionsBinding.bind(noZoneOptionsContainer);

      id = R.id.parkingInfoPreviewContainer;
      View parkingInfoPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (parkingInfoPreviewContainer == null) {
        break missingId;
      }
      ParkingInfoPreviewBinding binding_parkingInfoPreviewContainer = ParkingInfoPreviewBinding.bind(parkingInfoPreviewContainer);

      id = R.id.zoneInfoPreviewContainer;
      View zoneInfoPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfoPreviewContainer == null) {
        break missingId;
      }
      ViewZoneInfoPreviewBinding binding_zoneInfoPreviewContainer = ViewZoneInfoPreviewBinding.bind(zoneInfoPreviewContainer);

      // The cast assumes the root is a LinearLayout. Any other root type throws ClassCastException
      // here, and only after all eight lookups have succeeded.
      return new ViewBottomSheetBinding((LinearLayout) rootView, binding_bottomBannerContainer,
          binding_choiceDrawerContainer, binding_mappingRequestContainer,
          binding_noParkingNearbyAvailableContainer, binding_noParkingOptionsContainer,
          binding_noZoneOptionsContainer, binding_parkingInfoPreviewContainer,
          binding_zoneInfoPreviewContainer);
    }
    // id holds the last ID assigned before the break, which is the missing container. For example,
    // if only noZoneOptionsContainer is absent, the five earlier lookups pass and its name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

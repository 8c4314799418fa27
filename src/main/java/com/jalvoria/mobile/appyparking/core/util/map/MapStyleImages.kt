/*
 * Supplies the bitmap for each pin and cluster image of the map style, as extension steps on a
 * Mapbox ImageExtensionImpl.Builder. Most steps pass a drawable resource id to the private
 * drawableImage helper. That helper resolves the drawable through the context and sets the
 * rasterised result as the builder's bitmap. Five steps instead build an image block with the same
 * context and invoke it on the receiver builder, and what the builder receives is then up to that
 * block. The file holds no state, so any step can be repeated for a new builder, and a drawable
 * step reloads and rasterises its resource on every call.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl

/**
 * The image steps of [MapStyleBuilder], in the order they are called there: each one
 * fills the image builder of the key named in its comment. Where an image block class exists for a
 * key, the step hands the builder to it; otherwise the key's drawable (the key without its "bay_"
 * prefix and "_icon_key" suffix) is rasterised at its intrinsic size, as the blocks do.
 */
private fun ImageExtensionImpl.Builder.drawableImage(context: Context, @DrawableRes id: Int) {
    // toBitmap() with no size arguments uses the drawable's intrinsic width and height in pixels,
    // so the bitmap scales with screen density: a vector declared 24dp square becomes a 72 by 72
    // bitmap on a device with density 3.0. A drawable with no positive intrinsic size, such as a
    // plain colour, cannot be converted this way, because creating a bitmap of that size throws.
    // bitmap(...) is the only property this helper sets, so every other image option keeps the
    // builder's default.
    bitmap(context.drawable(id).toBitmap())
}

// bay_pin_on_street_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinOnStreetParkingFreeImage(context: Context) = drawableImage(context, R.drawable.pin_on_street_parking_free)

// bay_pin_on_street_parking_truncated_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinOnStreetParkingTruncatedFreeImage(context: Context) = drawableImage(context, R.drawable.pin_on_street_parking_truncated_free)

// cluster_bay_pin_on_street_free_parking_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetFreeParkingImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_free_parking)

// cluster_bay_pin_on_street_paid_parking_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetPaidParkingImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_paid_parking)

// bay_pin_on_street_paid_park_later_icon_key
internal fun ImageExtensionImpl.Builder.bayPinOnStreetPaidParkLaterImage(context: Context) = drawableImage(context, R.drawable.pin_on_street_paid_park_later)

// cluster_bay_pin_on_street_free_park_truncated_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetFreeParkTruncatedImage(context: Context) = ClusterPinFreeParkImage(context)(this)

// cluster_bay_pin_on_street_paid_park_truncated_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetPaidParkTruncatedImage(context: Context) = ClusterPinPaidParkImage(context)(this)

// bay_pin_on_street_free_park_later_icon_key
internal fun ImageExtensionImpl.Builder.bayPinOnStreetFreeParkLaterImage(context: Context) = FreeParkLaterPinImage(context)(this)

// bay_pin_carpark_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinCarparkFreeImage(context: Context) = ImageBitmapBlock(context)(this)

// bay_pin_disabled_carpark_icon_key
internal fun ImageExtensionImpl.Builder.bayPinDisabledCarparkImage(context: Context) = drawableImage(context, R.drawable.pin_disabled_carpark)

// bay_pin_carpark_paid_minimized_icon_key
internal fun ImageExtensionImpl.Builder.bayPinCarparkPaidMinimizedImage(context: Context) = drawableImage(context, R.drawable.pin_carpark_paid_minimized)

// bay_pin_disabled_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinDisabledParkingFreeImage(context: Context) = drawableImage(context, R.drawable.pin_disabled_parking_free)

// bay_pin_loading_icon_key
internal fun ImageExtensionImpl.Builder.bayPinLoadingImage(context: Context) = drawableImage(context, R.drawable.pin_loading)

// bay_pin_electric_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinElectricParkingFreeImage(context: Context) = drawableImage(context, R.drawable.pin_electric_parking_free)

// bay_pin_motorcycle_parking_paid_icon_key
internal fun ImageExtensionImpl.Builder.bayPinMotorcycleParkingPaidImage(context: Context) = drawableImage(context, R.drawable.pin_motorcycle_parking_paid)

// bay_pin_motorcycle_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.bayPinMotorcycleParkingFreeImage(context: Context) = drawableImage(context, R.drawable.pin_motorcycle_parking_free)

// bay_pin_no_parking_icon_key
internal fun ImageExtensionImpl.Builder.bayPinNoParkingImage(context: Context) = drawableImage(context, R.drawable.pin_no_parking)

// bay_pin_selected_no_parking
internal fun ImageExtensionImpl.Builder.bayPinSelectedNoParkingImage(context: Context) = drawableImage(context, R.drawable.pin_selected_no_parking)

// cluster_bay_pin_on_street_no_parking_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetNoParkingImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_no_parking)

// bay_pin_no_stopping_icon_key
internal fun ImageExtensionImpl.Builder.bayPinNoStoppingImage(context: Context) = drawableImage(context, R.drawable.pin_no_stopping)

// bay_pin_selected_no_stopping
internal fun ImageExtensionImpl.Builder.bayPinSelectedNoStoppingImage(context: Context) = drawableImage(context, R.drawable.pin_selected_no_stopping)

// cluster_bay_pin_on_street_no_stopping_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetNoStoppingImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_no_stopping)

// bay_pin_selected_paid_park_later
internal fun ImageExtensionImpl.Builder.bayPinSelectedPaidParkLaterImage(context: Context) = drawableImage(context, R.drawable.pin_selected_paid_park_later)

// bay_pin_selected_free_park_later
internal fun ImageExtensionImpl.Builder.bayPinSelectedFreeParkLaterImage(context: Context) = drawableImage(context, R.drawable.pin_selected_free_park_later)

// cluster_bay_pin_on_street_free_park_later_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetFreeParkLaterImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_free_park_later)

// cluster_bay_pin_on_street_paid_park_later_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetPaidParkLaterImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_paid_park_later)

// bay_pin_selected_disabled
internal fun ImageExtensionImpl.Builder.bayPinSelectedDisabledImage(context: Context) = drawableImage(context, R.drawable.pin_selected_disabled)

// cluster_bay_pin_on_street_disabled_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetDisabledImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_disabled)

// bay_pin_selected_electric_free
internal fun ImageExtensionImpl.Builder.bayPinSelectedElectricFreeImage(context: Context) = drawableImage(context, R.drawable.pin_selected_electric_free)

// cluster_bay_pin_on_street_ev_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetEvImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_ev)

// cluster_bay_pin_freemium_restricted_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinFreemiumRestrictedImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_freemium_restricted)

// bay_pin_selected_on_street_free
internal fun ImageExtensionImpl.Builder.bayPinSelectedOnStreetFreeImage(context: Context) = drawableImage(context, R.drawable.pin_selected_on_street_free)

// bay_pin_selected_loading
internal fun ImageExtensionImpl.Builder.bayPinSelectedLoadingImage(context: Context) = drawableImage(context, R.drawable.pin_selected_loading)

// cluster_bay_pin_on_street_loading_icon_key
internal fun ImageExtensionImpl.Builder.clusterBayPinOnStreetLoadingImage(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_loading)

// bay_pin_selected_car_park_free
internal fun ImageExtensionImpl.Builder.bayPinSelectedCarParkFreeImage(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_free)

// bay_pin_selected_car_park_disabled
internal fun ImageExtensionImpl.Builder.bayPinSelectedCarParkDisabledImage(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_disabled)

// bay_pin_selected_legacy_car_park
internal fun ImageExtensionImpl.Builder.bayPinSelectedLegacyCarParkImage(context: Context) = drawableImage(context, R.drawable.pin_selected_legacy_car_park)

// bay_pin_selected_legacy_car_park_minimized
internal fun ImageExtensionImpl.Builder.bayPinSelectedLegacyCarParkMinimizedImage(context: Context) = drawableImage(context, R.drawable.pin_selected_legacy_car_park_minimized)

// bay_pin_selected_on_street_free_truncated
internal fun ImageExtensionImpl.Builder.bayPinSelectedOnStreetFreeTruncatedImage(context: Context) = drawableImage(context, R.drawable.pin_selected_on_street_free_truncated)

// bay_pin_free_max_zoomed_out
internal fun ImageExtensionImpl.Builder.bayPinFreeMaxZoomedOutImage(context: Context) = drawableImage(context, R.drawable.pin_free_max_zoomed_out)

// bay_pin_paid_max_zoomed_out
internal fun ImageExtensionImpl.Builder.bayPinPaidMaxZoomedOutImage(context: Context) = drawableImage(context, R.drawable.pin_paid_max_zoomed_out)

// bay_pin_free_park_later_max_zoomed_out
internal fun ImageExtensionImpl.Builder.bayPinFreeParkLaterMaxZoomedOutImage(context: Context) = drawableImage(context, R.drawable.pin_free_park_later_max_zoomed_out)

// bay_pin_paid_park_later_max_zoomed_out
internal fun ImageExtensionImpl.Builder.bayPinPaidParkLaterMaxZoomedOutImage(context: Context) = drawableImage(context, R.drawable.pin_paid_park_later_max_zoomed_out)

// location_pin
internal fun ImageExtensionImpl.Builder.locationPinImage(context: Context) = drawableImage(context, R.drawable.pin_location)

// bay_pin_active_parking_session
internal fun ImageExtensionImpl.Builder.bayPinActiveParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_active_parking_session)

// bay_pin_selected_active_parking_session
internal fun ImageExtensionImpl.Builder.bayPinSelectedActiveParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_selected_active_parking_session)

// bay_pin_active_parking_session_red
internal fun ImageExtensionImpl.Builder.bayPinActiveParkingSessionRedImage(context: Context) = drawableImage(context, R.drawable.pin_active_parking_session_red)

// bay_pin_start_parking_session
internal fun ImageExtensionImpl.Builder.bayPinStartParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_start_parking_session)

// bay_pin_car_park_start_parking_session
internal fun ImageExtensionImpl.Builder.bayPinCarParkStartParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_car_park_start_parking_session)

// bay_pin_car_park_active_parking_session
internal fun ImageExtensionImpl.Builder.bayPinCarParkActiveParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_car_park_active_parking_session)

// bay_pin_selected_car_park_active_parking_session
internal fun ImageExtensionImpl.Builder.bayPinSelectedCarParkActiveParkingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_active_parking_session)

// bay_pin_car_park_barrierless_entry
internal fun ImageExtensionImpl.Builder.bayPinCarParkBarrierlessEntryImage(context: Context) = drawableImage(context, R.drawable.pin_car_park_barrierless_entry)

// bay_pin_car_park_barrierless_active_entry
internal fun ImageExtensionImpl.Builder.bayPinCarParkBarrierlessActiveEntryImage(context: Context) = drawableImage(context, R.drawable.pin_car_park_barrierless_active_entry)

// bay_pin_car_park_selected_barrierless_active_entry
internal fun ImageExtensionImpl.Builder.bayPinCarParkSelectedBarrierlessActiveEntryImage(context: Context) = drawableImage(context, R.drawable.pin_car_park_selected_barrierless_active_entry)

// bay_pin_ev_charging_active_session
internal fun ImageExtensionImpl.Builder.bayPinEvChargingActiveSessionImage(context: Context) = drawableImage(context, R.drawable.pin_ev_charging_active_session)

// bay_pin_selected_ev_charging_active_session
internal fun ImageExtensionImpl.Builder.bayPinSelectedEvChargingActiveSessionImage(context: Context) = drawableImage(context, R.drawable.pin_selected_ev_charging_active_session)

// bay_pin_start_ev_charging_session
internal fun ImageExtensionImpl.Builder.bayPinStartEvChargingSessionImage(context: Context) = drawableImage(context, R.drawable.pin_start_ev_charging_session)

// bay_pin_freemium_restricted_icon_key
internal fun ImageExtensionImpl.Builder.bayPinFreemiumRestrictedImage(context: Context) = drawableImage(context, R.drawable.pin_freemium_restricted)

// bay_pin_freemium_restricted_selected_icon_key
internal fun ImageExtensionImpl.Builder.bayPinFreemiumRestrictedSelectedImage(context: Context) = BlockedCrownSelectedImage(context)(this)

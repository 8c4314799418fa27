package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.drawable
import com.mapbox.maps.extension.style.image.ImageExtensionImpl

/**
 * The image steps of [MapStyleBuilder], numbered as they are called there: each one
 * fills the image builder of the key named in its comment. Where an image block class exists for a
 * key, the step hands the builder to it; otherwise the key's drawable (the key without its "bay_"
 * prefix and "_icon_key" suffix) is rasterised at its intrinsic size, as the blocks do.
 */
private fun ImageExtensionImpl.Builder.drawableImage(context: Context, @DrawableRes id: Int) {
    bitmap(context.drawable(id).toBitmap())
}

// bay_pin_on_street_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage1(context: Context) = drawableImage(context, R.drawable.pin_on_street_parking_free)

// bay_pin_on_street_parking_truncated_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage2(context: Context) = drawableImage(context, R.drawable.pin_on_street_parking_truncated_free)

// cluster_bay_pin_on_street_free_parking_icon_key
internal fun ImageExtensionImpl.Builder.styleImage3(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_free_parking)

// cluster_bay_pin_on_street_paid_parking_icon_key
internal fun ImageExtensionImpl.Builder.styleImage4(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_paid_parking)

// bay_pin_on_street_paid_park_later_icon_key
internal fun ImageExtensionImpl.Builder.styleImage5(context: Context) = drawableImage(context, R.drawable.pin_on_street_paid_park_later)

// cluster_bay_pin_on_street_free_park_truncated_icon_key
internal fun ImageExtensionImpl.Builder.styleImage6(context: Context) = ClusterPinFreeParkImage(context)(this)

// cluster_bay_pin_on_street_paid_park_truncated_icon_key
internal fun ImageExtensionImpl.Builder.styleImage7(context: Context) = ClusterPinPaidParkImage(context)(this)

// bay_pin_on_street_free_park_later_icon_key
internal fun ImageExtensionImpl.Builder.styleImage8(context: Context) = FreeParkLaterPinImage(context)(this)

// bay_pin_carpark_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage9(context: Context) = ImageBitmapBlock(context)(this)

// bay_pin_disabled_carpark_icon_key
internal fun ImageExtensionImpl.Builder.styleImage10(context: Context) = drawableImage(context, R.drawable.pin_disabled_carpark)

// bay_pin_carpark_paid_minimized_icon_key
internal fun ImageExtensionImpl.Builder.styleImage11(context: Context) = drawableImage(context, R.drawable.pin_carpark_paid_minimized)

// bay_pin_disabled_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage12(context: Context) = drawableImage(context, R.drawable.pin_disabled_parking_free)

// bay_pin_loading_icon_key
internal fun ImageExtensionImpl.Builder.styleImage13(context: Context) = drawableImage(context, R.drawable.pin_loading)

// bay_pin_electric_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage14(context: Context) = drawableImage(context, R.drawable.pin_electric_parking_free)

// bay_pin_motorcycle_parking_paid_icon_key
internal fun ImageExtensionImpl.Builder.styleImage15(context: Context) = drawableImage(context, R.drawable.pin_motorcycle_parking_paid)

// bay_pin_motorcycle_parking_free_icon_key
internal fun ImageExtensionImpl.Builder.styleImage16(context: Context) = drawableImage(context, R.drawable.pin_motorcycle_parking_free)

// bay_pin_no_parking_icon_key
internal fun ImageExtensionImpl.Builder.styleImage17(context: Context) = drawableImage(context, R.drawable.pin_no_parking)

// bay_pin_selected_no_parking
internal fun ImageExtensionImpl.Builder.styleImage18(context: Context) = drawableImage(context, R.drawable.pin_selected_no_parking)

// cluster_bay_pin_on_street_no_parking_icon_key
internal fun ImageExtensionImpl.Builder.styleImage19(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_no_parking)

// bay_pin_no_stopping_icon_key
internal fun ImageExtensionImpl.Builder.styleImage20(context: Context) = drawableImage(context, R.drawable.pin_no_stopping)

// bay_pin_selected_no_stopping
internal fun ImageExtensionImpl.Builder.styleImage21(context: Context) = drawableImage(context, R.drawable.pin_selected_no_stopping)

// cluster_bay_pin_on_street_no_stopping_icon_key
internal fun ImageExtensionImpl.Builder.styleImage22(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_no_stopping)

// bay_pin_selected_paid_park_later
internal fun ImageExtensionImpl.Builder.styleImage23(context: Context) = drawableImage(context, R.drawable.pin_selected_paid_park_later)

// bay_pin_selected_free_park_later
internal fun ImageExtensionImpl.Builder.styleImage24(context: Context) = drawableImage(context, R.drawable.pin_selected_free_park_later)

// cluster_bay_pin_on_street_free_park_later_icon_key
internal fun ImageExtensionImpl.Builder.styleImage25(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_free_park_later)

// cluster_bay_pin_on_street_paid_park_later_icon_key
internal fun ImageExtensionImpl.Builder.styleImage26(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_paid_park_later)

// bay_pin_selected_disabled
internal fun ImageExtensionImpl.Builder.styleImage27(context: Context) = drawableImage(context, R.drawable.pin_selected_disabled)

// cluster_bay_pin_on_street_disabled_icon_key
internal fun ImageExtensionImpl.Builder.styleImage28(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_disabled)

// bay_pin_selected_electric_free
internal fun ImageExtensionImpl.Builder.styleImage29(context: Context) = drawableImage(context, R.drawable.pin_selected_electric_free)

// cluster_bay_pin_on_street_ev_icon_key
internal fun ImageExtensionImpl.Builder.styleImage30(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_ev)

// cluster_bay_pin_freemium_restricted_icon_key
internal fun ImageExtensionImpl.Builder.styleImage31(context: Context) = drawableImage(context, R.drawable.cluster_pin_freemium_restricted)

// bay_pin_selected_on_street_free
internal fun ImageExtensionImpl.Builder.styleImage32(context: Context) = drawableImage(context, R.drawable.pin_selected_on_street_free)

// bay_pin_selected_loading
internal fun ImageExtensionImpl.Builder.styleImage33(context: Context) = drawableImage(context, R.drawable.pin_selected_loading)

// cluster_bay_pin_on_street_loading_icon_key
internal fun ImageExtensionImpl.Builder.styleImage34(context: Context) = drawableImage(context, R.drawable.cluster_pin_on_street_loading)

// bay_pin_selected_car_park_free
internal fun ImageExtensionImpl.Builder.styleImage35(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_free)

// bay_pin_selected_car_park_disabled
internal fun ImageExtensionImpl.Builder.styleImage36(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_disabled)

// bay_pin_selected_legacy_car_park
internal fun ImageExtensionImpl.Builder.styleImage37(context: Context) = drawableImage(context, R.drawable.pin_selected_legacy_car_park)

// bay_pin_selected_legacy_car_park_minimized
internal fun ImageExtensionImpl.Builder.styleImage38(context: Context) = drawableImage(context, R.drawable.pin_selected_legacy_car_park_minimized)

// bay_pin_selected_on_street_free_truncated
internal fun ImageExtensionImpl.Builder.styleImage39(context: Context) = drawableImage(context, R.drawable.pin_selected_on_street_free_truncated)

// bay_pin_free_max_zoomed_out
internal fun ImageExtensionImpl.Builder.styleImage40(context: Context) = drawableImage(context, R.drawable.pin_free_max_zoomed_out)

// bay_pin_paid_max_zoomed_out
internal fun ImageExtensionImpl.Builder.styleImage41(context: Context) = drawableImage(context, R.drawable.pin_paid_max_zoomed_out)

// bay_pin_free_park_later_max_zoomed_out
internal fun ImageExtensionImpl.Builder.styleImage42(context: Context) = drawableImage(context, R.drawable.pin_free_park_later_max_zoomed_out)

// bay_pin_paid_park_later_max_zoomed_out
internal fun ImageExtensionImpl.Builder.styleImage43(context: Context) = drawableImage(context, R.drawable.pin_paid_park_later_max_zoomed_out)

// location_pin
internal fun ImageExtensionImpl.Builder.styleImage44(context: Context) = drawableImage(context, R.drawable.pin_location)

// bay_pin_active_parking_session
internal fun ImageExtensionImpl.Builder.styleImage45(context: Context) = drawableImage(context, R.drawable.pin_active_parking_session)

// bay_pin_selected_active_parking_session
internal fun ImageExtensionImpl.Builder.styleImage46(context: Context) = drawableImage(context, R.drawable.pin_selected_active_parking_session)

// bay_pin_active_parking_session_red
internal fun ImageExtensionImpl.Builder.styleImage47(context: Context) = drawableImage(context, R.drawable.pin_active_parking_session_red)

// bay_pin_start_parking_session
internal fun ImageExtensionImpl.Builder.styleImage48(context: Context) = drawableImage(context, R.drawable.pin_start_parking_session)

// bay_pin_car_park_start_parking_session
internal fun ImageExtensionImpl.Builder.styleImage49(context: Context) = drawableImage(context, R.drawable.pin_car_park_start_parking_session)

// bay_pin_car_park_active_parking_session
internal fun ImageExtensionImpl.Builder.styleImage50(context: Context) = drawableImage(context, R.drawable.pin_car_park_active_parking_session)

// bay_pin_selected_car_park_active_parking_session
internal fun ImageExtensionImpl.Builder.styleImage51(context: Context) = drawableImage(context, R.drawable.pin_selected_car_park_active_parking_session)

// bay_pin_car_park_barrierless_entry
internal fun ImageExtensionImpl.Builder.styleImage52(context: Context) = drawableImage(context, R.drawable.pin_car_park_barrierless_entry)

// bay_pin_car_park_barrierless_active_entry
internal fun ImageExtensionImpl.Builder.styleImage53(context: Context) = drawableImage(context, R.drawable.pin_car_park_barrierless_active_entry)

// bay_pin_car_park_selected_barrierless_active_entry
internal fun ImageExtensionImpl.Builder.styleImage54(context: Context) = drawableImage(context, R.drawable.pin_car_park_selected_barrierless_active_entry)

// bay_pin_ev_charging_active_session
internal fun ImageExtensionImpl.Builder.styleImage55(context: Context) = drawableImage(context, R.drawable.pin_ev_charging_active_session)

// bay_pin_selected_ev_charging_active_session
internal fun ImageExtensionImpl.Builder.styleImage56(context: Context) = drawableImage(context, R.drawable.pin_selected_ev_charging_active_session)

// bay_pin_start_ev_charging_session
internal fun ImageExtensionImpl.Builder.styleImage57(context: Context) = drawableImage(context, R.drawable.pin_start_ev_charging_session)

// bay_pin_freemium_restricted_icon_key
internal fun ImageExtensionImpl.Builder.styleImage58(context: Context) = drawableImage(context, R.drawable.pin_freemium_restricted)

// bay_pin_freemium_restricted_selected_icon_key
internal fun ImageExtensionImpl.Builder.styleImage59(context: Context) = BlockedCrownSelectedImage(context)(this)

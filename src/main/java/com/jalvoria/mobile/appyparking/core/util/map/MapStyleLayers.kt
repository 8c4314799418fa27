package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl

/**
 * The layer steps of [MapStyleBuilder], numbered as they are called there: each one
 * hands the layer builder of the layer named in its comment to that layer's style block. The three
 * zone fill and border blocks are alike; they are taken in the order the zone layers are added
 * (yellow line, standard, resident).
 */

// bay_polygon_no_parking_layer_id
internal fun FillLayerDsl.styleLayer60(context: Context) = FillNoParkingLayer(context)(this)

// bay_border_no_parking_layer_id
internal fun LineLayerDsl.styleLayer61(context: Context) = LineNoParkingLayer(context)(this)

// bay_polygon_no_stopping_layer_id
internal fun FillLayerDsl.styleLayer62(context: Context) = FillNoStoppingLayer(context)(this)

// bay_border_no_stopping_layer_id
internal fun LineLayerDsl.styleLayer63(context: Context) = LineNoStoppingLayer(context)(this)

// bay_polygon_paid_parking_layer_id
internal fun FillLayerDsl.styleLayer64(context: Context) = FillPaidParkingLayer(context)(this)

// bay_border_paid_parking_layer_id
internal fun LineLayerDsl.styleLayer65(context: Context) = LinePaidParkingLayer(context)(this)

// bay_polygon_free_parking_layer_id
internal fun FillLayerDsl.styleLayer66(context: Context) = FillFreeParkingLayer(context)(this)

// bay_border_free_parking_layer_id
internal fun LineLayerDsl.styleLayer67(context: Context) = LineFreeParkingLayer(context)(this)

// bay_polygon_paid_park_later_no_parking_layer_id
internal fun FillLayerDsl.styleLayer68(context: Context) = FillPaidParkLaterLayer(context)(this)

// bay_border_paid_park_later_no_parking_layer_id
internal fun LineLayerDsl.styleLayer69(context: Context) = LinePaidParkLaterLayer(context)(this)

// bay_polygon_free_park_later_no_parking_layer_id
internal fun FillLayerDsl.styleLayer70(context: Context) = FillFreeParkLaterLayer(context)(this)

// bay_border_free_park_later_no_parking_layer_id
internal fun LineLayerDsl.styleLayer71(context: Context) = LineFreeParkLaterLayer(context)(this)

// bay_polygon_disabled_parking_layer_id
internal fun FillLayerDsl.styleLayer72(context: Context) = FillDisabledBayLayer(context)(this)

// bay_border_disabled_parking_layer_id
internal fun LineLayerDsl.styleLayer73(context: Context) = DisabledBayBorderLayer(context)(this)

// bay_polygon_loading_parking_layer_id
internal fun FillLayerDsl.styleLayer74(context: Context) = LoadingBayFillLayer(context)(this)

// bay_border_loading_parking_layer_id
internal fun LineLayerDsl.styleLayer75(context: Context) = LoadingBayBorderLayer(context)(this)

// bay_polygon_electric_parking_layer_id
internal fun FillLayerDsl.styleLayer76(context: Context) = ElectricBayFillLayer(context)(this)

// bay_border_electric_parking_layer_id
internal fun LineLayerDsl.styleLayer77(context: Context) = ElectricBayBorderLayer(context)(this)

// zone_polygon_yellow_line_parking_layer_id
internal fun FillLayerDsl.styleLayer78(context: Context) = ZoneFillLayer(context)(this)

// zone_border_yellow_line_parking_layer_id
internal fun LineLayerDsl.styleLayer79(context: Context) = ZoneBorderLayer(context)(this)

// zone_polygon_standard_parking_layer_id
internal fun FillLayerDsl.styleLayer80(context: Context) = StandardZoneFillLayer(context)(this)

// zone_border_standard_parking_layer_id
internal fun LineLayerDsl.styleLayer81(context: Context) = StandardZoneBorderLayer(context)(this)

// zone_polygon_resident_parking_layer_id
internal fun FillLayerDsl.styleLayer82(context: Context) = ResidentZoneFillLayer(context)(this)

// zone_border_resident_parking_layer_id
internal fun LineLayerDsl.styleLayer83(context: Context) = ResidentZoneBorderLayer(context)(this)

// bay_polygon_freemium_restricted_layer_id
internal fun FillLayerDsl.styleLayer84(context: Context) = FreemiumRestrictedFillLayer(context)(this)

// bay_border_freemium_restricted_layer_id
internal fun LineLayerDsl.styleLayer85(context: Context) = FreemiumRestrictedBorderLayer(context)(this)

// bay_polygon_active_session_layer_id
internal fun FillLayerDsl.styleLayer86(context: Context) = ActiveSessionFillLayer(context)(this)

// bay_border_active_session_layer_id
internal fun LineLayerDsl.styleLayer87(context: Context) = ActiveSessionBorderLayer(context)(this)

// selected_circle_layer_id
internal fun CircleLayerDsl.styleLayer88(context: Context) = CircleLayerStyleBlock(context)(this)

/** [zoomInterpolator] with this value as the value at the default zoom. */
fun Float.zoomInterpolator() = zoomInterpolator(this)

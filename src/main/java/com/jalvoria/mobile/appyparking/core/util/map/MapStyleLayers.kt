package com.jalvoria.mobile.appyparking.core.util.map

import android.content.Context
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.FillLayerDsl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl

/**
 * The layer steps of [MapStyleBuilder], in the order they are called there: each one
 * hands the layer builder of the layer named in its comment to that layer's style block. The three
 * zone fill and border blocks are alike; they are taken in the order the zone layers are added
 * (yellow line, standard, resident).
 */

// bay_polygon_no_parking_layer_id
internal fun FillLayerDsl.bayPolygonNoParkingStyle(context: Context) = FillNoParkingLayer(context)(this)

// bay_border_no_parking_layer_id
internal fun LineLayerDsl.bayBorderNoParkingStyle(context: Context) = LineNoParkingLayer(context)(this)

// bay_polygon_no_stopping_layer_id
internal fun FillLayerDsl.bayPolygonNoStoppingStyle(context: Context) = FillNoStoppingLayer(context)(this)

// bay_border_no_stopping_layer_id
internal fun LineLayerDsl.bayBorderNoStoppingStyle(context: Context) = LineNoStoppingLayer(context)(this)

// bay_polygon_paid_parking_layer_id
internal fun FillLayerDsl.bayPolygonPaidParkingStyle(context: Context) = FillPaidParkingLayer(context)(this)

// bay_border_paid_parking_layer_id
internal fun LineLayerDsl.bayBorderPaidParkingStyle(context: Context) = LinePaidParkingLayer(context)(this)

// bay_polygon_free_parking_layer_id
internal fun FillLayerDsl.bayPolygonFreeParkingStyle(context: Context) = FillFreeParkingLayer(context)(this)

// bay_border_free_parking_layer_id
internal fun LineLayerDsl.bayBorderFreeParkingStyle(context: Context) = LineFreeParkingLayer(context)(this)

// bay_polygon_paid_park_later_no_parking_layer_id
internal fun FillLayerDsl.bayPolygonPaidParkLaterNoParkingStyle(context: Context) = FillPaidParkLaterLayer(context)(this)

// bay_border_paid_park_later_no_parking_layer_id
internal fun LineLayerDsl.bayBorderPaidParkLaterNoParkingStyle(context: Context) = LinePaidParkLaterLayer(context)(this)

// bay_polygon_free_park_later_no_parking_layer_id
internal fun FillLayerDsl.bayPolygonFreeParkLaterNoParkingStyle(context: Context) = FillFreeParkLaterLayer(context)(this)

// bay_border_free_park_later_no_parking_layer_id
internal fun LineLayerDsl.bayBorderFreeParkLaterNoParkingStyle(context: Context) = LineFreeParkLaterLayer(context)(this)

// bay_polygon_disabled_parking_layer_id
internal fun FillLayerDsl.bayPolygonDisabledParkingStyle(context: Context) = FillDisabledBayLayer(context)(this)

// bay_border_disabled_parking_layer_id
internal fun LineLayerDsl.bayBorderDisabledParkingStyle(context: Context) = DisabledBayBorderLayer(context)(this)

// bay_polygon_loading_parking_layer_id
internal fun FillLayerDsl.bayPolygonLoadingParkingStyle(context: Context) = LoadingBayFillLayer(context)(this)

// bay_border_loading_parking_layer_id
internal fun LineLayerDsl.bayBorderLoadingParkingStyle(context: Context) = LoadingBayBorderLayer(context)(this)

// bay_polygon_electric_parking_layer_id
internal fun FillLayerDsl.bayPolygonElectricParkingStyle(context: Context) = ElectricBayFillLayer(context)(this)

// bay_border_electric_parking_layer_id
internal fun LineLayerDsl.bayBorderElectricParkingStyle(context: Context) = ElectricBayBorderLayer(context)(this)

// zone_polygon_yellow_line_parking_layer_id
internal fun FillLayerDsl.zonePolygonYellowLineParkingStyle(context: Context) = ZoneFillLayer(context)(this)

// zone_border_yellow_line_parking_layer_id
internal fun LineLayerDsl.zoneBorderYellowLineParkingStyle(context: Context) = ZoneBorderLayer(context)(this)

// zone_polygon_standard_parking_layer_id
internal fun FillLayerDsl.zonePolygonStandardParkingStyle(context: Context) = StandardZoneFillLayer(context)(this)

// zone_border_standard_parking_layer_id
internal fun LineLayerDsl.zoneBorderStandardParkingStyle(context: Context) = StandardZoneBorderLayer(context)(this)

// zone_polygon_resident_parking_layer_id
internal fun FillLayerDsl.zonePolygonResidentParkingStyle(context: Context) = ResidentZoneFillLayer(context)(this)

// zone_border_resident_parking_layer_id
internal fun LineLayerDsl.zoneBorderResidentParkingStyle(context: Context) = ResidentZoneBorderLayer(context)(this)

// bay_polygon_freemium_restricted_layer_id
internal fun FillLayerDsl.bayPolygonFreemiumRestrictedStyle(context: Context) = FreemiumRestrictedFillLayer(context)(this)

// bay_border_freemium_restricted_layer_id
internal fun LineLayerDsl.bayBorderFreemiumRestrictedStyle(context: Context) = FreemiumRestrictedBorderLayer(context)(this)

// bay_polygon_active_session_layer_id
internal fun FillLayerDsl.bayPolygonActiveSessionStyle(context: Context) = ActiveSessionFillLayer(context)(this)

// bay_border_active_session_layer_id
internal fun LineLayerDsl.bayBorderActiveSessionStyle(context: Context) = ActiveSessionBorderLayer(context)(this)

// selected_circle_layer_id
internal fun CircleLayerDsl.selectedCircleStyle(context: Context) = CircleLayerStyleBlock(context)(this)

/** [zoomInterpolator] with this value as the value at the default zoom. */
fun Float.zoomInterpolator() = zoomInterpolator(this)

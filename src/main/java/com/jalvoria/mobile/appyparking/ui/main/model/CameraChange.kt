/*
 * Holds one camera change: zoom, center point, visible bounds and map view type, plus a nullable
 * entity ID to select afterward.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.ui.main.MapViewType
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds

internal data class CameraChange(
    val zoom: Double,
    val target: Point,
    val visibleRegion: CoordinateBounds,
    val selectEntityIdAfterChange: String?,
    val mapViewType: MapViewType,
    val cameraMoveTriggeredBySelectPin: Boolean
)

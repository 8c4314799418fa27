/*
 * Describes a route request between two points, tagged with an OptimizedRouteType and an optional
 * search place.
 */
package com.jalvoria.mobile.appyparking.domain.model.navigation

import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point

data class NavigationOptimizedRouteRequest(
    val origin: Point,
    val destination: Point,
    val searchDestination: PlaceData?,
    val bearing: Double,
    val requestType: OptimizedRouteType,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts empty.
     */
    var parking: List<NavParkingEntity> = emptyList()
}

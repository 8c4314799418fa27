/*
 * Asks for a route from an origin point to one destination parking entity, carrying the other
 * parking entities, an optional search place and a bearing.
 */
package com.jalvoria.mobile.appyparking.domain.model.navigation

import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point

data class NavigationRouteRequest(
    val origin: Point,
    val destination: NavParkingEntity,
    val navParkingEntities: List<NavParkingEntity>,
    val searchDestination: PlaceData?,
    val bearing: Double,
)

/*
 * Bundles a destination parking entity with the other parking entities, the origin point, an
 * optional search place and a bearing for navigation.
 */
package com.jalvoria.mobile.appyparking.domain.model.navigation

import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point

data class CompositeNavigationData(
    val destinationEntity: NavParkingEntity,
    val navParkingEntities: List<NavParkingEntity>,
    val origin: Point,
    val searchDestination: PlaceData?,
    val bearing: Double,
)

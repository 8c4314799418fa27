// Stand-in for the Mapbox Navigation SDK v2 route progress (not served here): how far along its
// route the last location lies.
package com.mapbox.navigation.base.trip.model

import com.mapbox.api.directions.v5.models.DirectionsRoute

enum class RouteProgressState { INITIALIZED, TRACKING, COMPLETE, OFF_ROUTE }

class RouteProgress(
    val route: DirectionsRoute,
    val distanceRemaining: Float,
    val distanceTraveled: Float,
    val durationRemaining: Double,
    val fractionTraveled: Float,
    val currentState: RouteProgressState,
) {
    override fun toString() =
        "RouteProgress(distanceRemaining=$distanceRemaining, durationRemaining=$durationRemaining, fractionTraveled=$fractionTraveled, currentState=$currentState)"
}

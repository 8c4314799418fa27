// Stand-in for the Mapbox Navigation SDK v2 trip progress API (not served here): distance and
// time remaining from the route progress, arrival time from the clock.
package com.mapbox.navigation.ui.tripprogress.api

import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateValue

class MapboxTripProgressApi(var formatter: TripProgressUpdateFormatter) {
    fun getTripProgress(routeProgress: RouteProgress): TripProgressUpdateValue = TripProgressUpdateValue(
        estimatedTimeToArrival = System.currentTimeMillis() + (routeProgress.durationRemaining * 1000).toLong(),
        distanceRemaining = routeProgress.distanceRemaining.toDouble(),
        currentLegTimeRemaining = routeProgress.durationRemaining,
        totalTimeRemaining = routeProgress.durationRemaining,
        percentRouteTraveled = routeProgress.fractionTraveled.toDouble(),
        formatter = formatter,
    )
}

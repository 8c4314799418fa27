// Stand-in for the Mapbox Navigation SDK v2 maneuver API (not served here): one maneuver, the
// arrival, at the route progress's remaining distance.
package com.mapbox.navigation.ui.maneuver.api

import com.mapbox.bindgen.Expected
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.ui.maneuver.model.Maneuver
import com.mapbox.navigation.ui.maneuver.model.ManeuverError

class MapboxManeuverApi(private val formatter: MapboxDistanceFormatter) {
    fun getManeuvers(routeProgress: RouteProgress): Expected<ManeuverError, List<Maneuver>> {
        val remaining = routeProgress.distanceRemaining.toDouble()
        return Expected.value(listOf(Maneuver(remaining, formatter.formatDistance(remaining).toString())))
    }
}

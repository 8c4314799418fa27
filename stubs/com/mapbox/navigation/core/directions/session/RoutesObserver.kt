// Stand-in for the Mapbox Navigation SDK v2 routes observer (not served here).
package com.mapbox.navigation.core.directions.session

import com.mapbox.api.directions.v5.models.DirectionsRoute

class RoutesUpdatedResult(val routes: List<DirectionsRoute>, val reason: String)

fun interface RoutesObserver {
    fun onRoutesChanged(result: RoutesUpdatedResult)
}

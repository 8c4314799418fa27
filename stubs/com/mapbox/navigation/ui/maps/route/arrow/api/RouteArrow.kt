// Stand-in for the Mapbox Navigation SDK v2 route arrow API and view (not served here): a
// straight-line route has no maneuver before its end, so the arrow is always empty and nothing is
// added to the style.
package com.mapbox.navigation.ui.maps.route.arrow.api

import com.mapbox.bindgen.Expected
import com.mapbox.maps.Style
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maps.route.arrow.model.InvalidPointError
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.arrow.model.UpdateManeuverArrowValue

class MapboxRouteArrowApi {
    fun addUpcomingManeuverArrow(routeProgress: RouteProgress): Expected<InvalidPointError, UpdateManeuverArrowValue> =
        Expected.value(UpdateManeuverArrowValue(emptyList()))
}

class MapboxRouteArrowView(val options: RouteArrowOptions) {
    /** The last update rendered. */
    var lastUpdate: Expected<InvalidPointError, UpdateManeuverArrowValue>? = null
        private set

    fun renderManeuverUpdate(style: Style, expected: Expected<InvalidPointError, UpdateManeuverArrowValue>) {
        lastUpdate = expected
    }
}

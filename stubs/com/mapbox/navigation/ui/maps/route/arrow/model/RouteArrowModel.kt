// Stand-in for the Mapbox Navigation SDK v2 route arrow model (not served here).
package com.mapbox.navigation.ui.maps.route.arrow.model

import android.content.Context
import com.mapbox.geojson.Point

class RouteArrowOptions private constructor(val arrowColor: Int) {
    class Builder(context: Context) {
        private var arrowColor = 0

        fun withArrowColor(color: Int) = apply { arrowColor = color }
        fun build() = RouteArrowOptions(arrowColor)
    }
}

/** The points of the upcoming maneuver arrow (none for a straight-line route). */
class UpdateManeuverArrowValue(val arrowPoints: List<Point>)

class InvalidPointError(val errorMessage: String)

// Stand-in for the Mapbox Navigation SDK v2 route line model (not served here).
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point

class RouteLine(val route: DirectionsRoute, val identifier: String?)

class RouteLineColorResources private constructor(val routeDefaultColor: Int, val routeCasingColor: Int, val routeLineTraveledColor: Int) {
    /**
     * Each colour defaults to 0, which is transparent, in this stub. The SDK builder instead
     * starts from its own route colours.
     */
    class Builder {
        private var routeDefaultColor = 0
        private var routeCasingColor = 0
        private var routeLineTraveledColor = 0

        fun routeDefaultColor(color: Int) = apply { routeDefaultColor = color }
        fun routeCasingColor(color: Int) = apply { routeCasingColor = color }
        fun routeLineTraveledColor(color: Int) = apply { routeLineTraveledColor = color }
        fun build() = RouteLineColorResources(routeDefaultColor, routeCasingColor, routeLineTraveledColor)
    }
}

class RouteLineResources private constructor(val routeLineColorResources: RouteLineColorResources) {
    class Builder {
        private var colors = RouteLineColorResources.Builder().build()

        fun routeLineColorResources(colors: RouteLineColorResources) = apply { this.colors = colors }
        fun build() = RouteLineResources(colors)
    }
}

class MapboxRouteLineOptions private constructor(
    val vanishingRouteLineEnabled: Boolean,
    val resourceProvider: RouteLineResources,
    val routeLineBelowLayerId: String?,
) {
    class Builder(context: Context) {
        private var vanishing = false
        private var resources = RouteLineResources.Builder().build()
        private var belowLayerId: String? = null

        fun withVanishingRouteLineEnabled(enabled: Boolean) = apply { vanishing = enabled }
        fun withRouteLineResources(resources: RouteLineResources) = apply { this.resources = resources }
        fun withRouteLineBelowLayerId(layerId: String) = apply { belowLayerId = layerId }
        fun build() = MapboxRouteLineOptions(vanishing, resources, belowLayerId)
    }
}

class RouteLineError(val errorMessage: String)

/** The route lines to draw, one feature per route. */
class RouteSetValue(val routeLines: FeatureCollection)

/** The point up to which the primary route has been travelled, if known. */
class RouteLineUpdateValue(val traveledPoint: Point?)

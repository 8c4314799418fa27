// Stand-in for the Mapbox Navigation SDK v2 route line API and view (not served here): the API
// turns the routes into line features (each route's polyline6 geometry, or the straight line
// through its route options' coordinates) and keeps the travelled point; the view puts the lines
// into the style as the GeoJSON source ROUTE_SOURCE_ID with the line layer ROUTE_LAYER_ID (below
// the options' layer when the style has it).
package com.mapbox.navigation.ui.maps.route.line.api

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineUpdateValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue

class MapboxRouteLineApi(val options: MapboxRouteLineOptions) {
    private var traveledPoint: Point? = null

    fun setRoutes(newRoutes: List<RouteLine>, consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteSetValue>>) {
        val features = newRoutes.mapNotNull { line ->
            val points = line.route.geometry()?.let { runCatching { LineString.fromPolyline(it, 6).coordinates() }.getOrNull() }
                ?: line.route.routeOptions()?.coordinates()
            points?.takeIf { it.size >= 2 }?.let { Feature.fromGeometry(LineString.fromLngLats(it), null, line.identifier) }
        }
        consumer.accept(Expected.value(RouteSetValue(FeatureCollection.fromFeatures(features))))
    }

    fun updateTraveledRouteLine(point: Point): Expected<RouteLineError, RouteLineUpdateValue> {
        traveledPoint = point
        return Expected.value(RouteLineUpdateValue(point))
    }

    fun updateWithRouteProgress(routeProgress: RouteProgress, consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteLineUpdateValue>>) {
        consumer.accept(Expected.value(RouteLineUpdateValue(traveledPoint)))
    }
}

class MapboxRouteLineView(val options: MapboxRouteLineOptions) {
    /** The travelled point last rendered. */
    var traveledPoint: Point? = null
        private set

    fun renderRouteDrawData(style: Style, routeDrawData: Expected<RouteLineError, RouteSetValue>) {
        val lines = routeDrawData.value?.routeLines ?: return
        val source = style.getSourceAs<GeoJsonSource>(ROUTE_SOURCE_ID) ?: geoJsonSource(ROUTE_SOURCE_ID).also {
            style.addSource(it)
            style.addLayerBelow(lineLayer(ROUTE_LAYER_ID, ROUTE_SOURCE_ID) {
                lineColor(options.resourceProvider.routeLineColorResources.routeDefaultColor)
            }, options.routeLineBelowLayerId)
        }
        source.featureCollection(lines)
    }

    fun renderRouteLineUpdate(style: Style, update: Expected<RouteLineError, RouteLineUpdateValue>) {
        update.value?.traveledPoint?.let { traveledPoint = it }
    }

    companion object {
        const val ROUTE_SOURCE_ID = "mapboxRouteLineSource"
        const val ROUTE_LAYER_ID = "mapboxRouteLineLayer"
    }
}

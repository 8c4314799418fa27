// Stand-in for the Mapbox Navigation SDK v2 route-options extension (not served here); builds on
// the served mapbox-sdk-directions-models RouteOptions.
package com.mapbox.navigation.base.extensions

import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.geojson.Point

fun RouteOptions.Builder.coordinates(origin: Point, waypoints: List<Point>? = null, destination: Point): RouteOptions.Builder =
    coordinates(listOf(origin) + waypoints.orEmpty() + destination)

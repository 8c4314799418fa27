// Stand-in for the Mapbox Navigation SDK v2 viewport data source (not served here): from the
// route, the location and the paddings it works out a following camera (on the location, with the
// overridden zoom and pitch) and an overview camera (fitting the route and the location).
package com.mapbox.navigation.ui.maps.camera.data

import android.location.Location
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.trip.model.RouteProgress
import java.util.concurrent.CopyOnWriteArraySet

class ViewportData(val cameraForFollowing: CameraOptions, val cameraForOverview: CameraOptions)

class MapboxNavigationViewportDataSource(private val mapboxMap: MapboxMap) {
    var followingPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    var overviewPadding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var followingZoom = 16.35
    private var followingPitch = 45.0
    private var routePoints: List<Point> = emptyList()
    private var location: Location? = null
    internal val observers = CopyOnWriteArraySet<(ViewportData) -> Unit>()

    var viewportData: ViewportData = ViewportData(CameraOptions.Builder().build(), CameraOptions.Builder().build())
        private set

    /**
     * A null argument keeps the last zoom in this stub, whereas the SDK's override takes null to
     * clear the override and return to its computed zoom; the pitch override below behaves the
     * same way.
     */
    fun followingZoomPropertyOverride(value: Double?) {
        value?.let { followingZoom = it }
    }

    fun followingPitchPropertyOverride(value: Double?) {
        value?.let { followingPitch = it }
    }

    fun onRouteChanged(route: DirectionsRoute) {
        routePoints = route.geometry()?.let { runCatching { LineString.fromPolyline(it, 6).coordinates() }.getOrNull() }
            ?: route.routeOptions()?.coordinates() ?: emptyList()
    }

    fun onLocationChanged(location: Location) {
        this.location = location
    }

    /**
     * Route progress is ignored in this stub, unlike the SDK, which uses it to frame what lies
     * ahead on the route.
     */
    fun onRouteProgressChanged(routeProgress: RouteProgress) = Unit

    fun evaluate() {
        val here = location?.let { Point.fromLngLat(it.longitude, it.latitude) }
        val following = CameraOptions.Builder().center(here).zoom(followingZoom).pitch(followingPitch)
            .bearing(location?.takeIf { it.hasBearing() }?.bearing?.toDouble()).padding(followingPadding).build()
        val overview = (routePoints + listOfNotNull(here)).takeIf { it.isNotEmpty() }
            ?.let { mapboxMap.cameraForCoordinates(it, overviewPadding) } ?: CameraOptions.Builder().build()
        viewportData = ViewportData(following, overview)
        observers.forEach { it(viewportData) }
    }
}

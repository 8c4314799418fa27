// Stand-in for the Mapbox Navigation SDK v2 MapboxNavigation and its provider (not served here).
// It keeps the routes it is given (a route's line is its polyline6 geometry, or else the straight
// line through its route options' coordinates); a started trip session takes locations from the
// options' LocationEngine, reports each to the location observers and, with a route, the progress
// along it (distance and time remaining; time from the route's duration, or at PLAIN_SPEED_MPS)
// to the route-progress observers; the state is COMPLETE within ARRIVAL_DISTANCE_M of the end.
// No voice instructions are generated.
package com.mapbox.navigation.core

import android.location.Location
import android.os.Looper
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class MapboxNavigation internal constructor(val navigationOptions: NavigationOptions) {
    private var routes: List<DirectionsRoute> = emptyList()
    private var tripSessionState = TripSessionState.STOPPED
    private val routesObservers = CopyOnWriteArraySet<RoutesObserver>()
    private val locationObservers = CopyOnWriteArraySet<LocationObserver>()
    private val routeProgressObservers = CopyOnWriteArraySet<RouteProgressObserver>()
    private val voiceInstructionsObservers = CopyOnWriteArraySet<VoiceInstructionsObserver>()
    private val tripSessionStateObservers = CopyOnWriteArraySet<TripSessionStateObserver>()

    /** The last progress reported, or null. */
    var routeProgress: RouteProgress? = null
        private set

    private val locationCallback = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult?) {
            result?.lastLocation?.let { if (tripSessionState == TripSessionState.STARTED) updateLocation(it) }
        }

        override fun onFailure(exception: Exception) = Unit
    }

    fun getRoutes(): List<DirectionsRoute> = routes

    fun setRoutes(routes: List<DirectionsRoute>) {
        this.routes = routes
        routeProgress = null
        routesObservers.forEach { it.onRoutesChanged(RoutesUpdatedResult(routes, "NEW")) }
    }

    fun getTripSessionState(): TripSessionState = tripSessionState

    /**
     * withForegroundService is ignored here. The SDK starts a foreground service with a
     * notification when it is true.
     */
    fun startTripSession(withForegroundService: Boolean = true) {
        if (tripSessionState == TripSessionState.STARTED) return
        tripSessionState = TripSessionState.STARTED
        tripSessionStateObservers.forEach { it.onSessionStateChanged(tripSessionState) }
        val engine = navigationOptions.locationEngine
        engine.requestLocationUpdates(
            LocationEngineRequest.Builder(UPDATE_INTERVAL_MS).build(), locationCallback, Looper.getMainLooper(),
        )
        engine.getLastLocation(locationCallback)
    }

    fun stopTripSession() {
        if (tripSessionState == TripSessionState.STOPPED) return
        navigationOptions.locationEngine.removeLocationUpdates(locationCallback)
        tripSessionState = TripSessionState.STOPPED
        tripSessionStateObservers.forEach { it.onSessionStateChanged(tripSessionState) }
    }

    fun registerRoutesObserver(observer: RoutesObserver) {
        routesObservers.add(observer)
        if (routes.isNotEmpty()) observer.onRoutesChanged(RoutesUpdatedResult(routes, "NEW"))
    }

    fun unregisterRoutesObserver(observer: RoutesObserver) { routesObservers.remove(observer) }

    fun registerLocationObserver(observer: LocationObserver) { locationObservers.add(observer) }

    fun unregisterLocationObserver(observer: LocationObserver) { locationObservers.remove(observer) }

    fun registerRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers.add(observer)
        routeProgress?.let { observer.onRouteProgressChanged(it) }
    }

    fun unregisterRouteProgressObserver(observer: RouteProgressObserver) { routeProgressObservers.remove(observer) }

    fun registerVoiceInstructionsObserver(observer: VoiceInstructionsObserver) { voiceInstructionsObservers.add(observer) }

    fun unregisterVoiceInstructionsObserver(observer: VoiceInstructionsObserver) { voiceInstructionsObservers.remove(observer) }

    fun registerTripSessionStateObserver(observer: TripSessionStateObserver) {
        tripSessionStateObservers.add(observer)
        observer.onSessionStateChanged(tripSessionState)
    }

    fun unregisterTripSessionStateObserver(observer: TripSessionStateObserver) { tripSessionStateObservers.remove(observer) }

    fun onDestroy() {
        stopTripSession()
        routesObservers.clear()
        locationObservers.clear()
        routeProgressObservers.clear()
        voiceInstructionsObservers.clear()
        tripSessionStateObservers.clear()
        MapboxNavigationProvider.destroyed(this)
    }

    /** Reports [location] as the trip session does for each location it receives (also usable by tests). */
    fun updateLocation(location: Location) {
        locationObservers.forEach {
            it.onNewRawLocation(location)
            // Passes the raw location on as the enhanced one, with no key points. The SDK
            // map-matches the location, snapping it to the road, before reporting it.
            it.onNewLocationMatcherResult(LocationMatcherResult(location, emptyList()))
        }
        val route = routes.firstOrNull() ?: return
        val line = routeLine(route)
        if (line.size < 2) return
        val here = Point.fromLngLat(location.longitude, location.latitude)
        val segments = line.zipWithNext().map { (a, b) -> distance(a, b) }
        val total = segments.sum()
        var best = Double.MAX_VALUE
        var traveled = 0.0
        var along = 0.0
        line.zipWithNext().forEachIndexed { i, (a, b) ->
            val t = projection(a, b, here)
            val p = Point.fromLngLat(a.longitude() + t * (b.longitude() - a.longitude()), a.latitude() + t * (b.latitude() - a.latitude()))
            val d = distance(here, p)
            if (d < best) {
                best = d
                traveled = along + t * segments[i]
            }
            along += segments[i]
        }
        val routeDistance = route.distance()?.takeIf { it > 0 } ?: total
        val remaining = ((total - traveled) / total * routeDistance).coerceAtLeast(0.0)
        val duration = route.duration()?.takeIf { it > 0 }?.let { it * remaining / routeDistance } ?: (remaining / PLAIN_SPEED_MPS)
        val progress = RouteProgress(
            route, remaining.toFloat(), (routeDistance - remaining).toFloat(), duration,
            (1 - remaining / routeDistance).toFloat(),
            if (remaining <= ARRIVAL_DISTANCE_M) RouteProgressState.COMPLETE else RouteProgressState.TRACKING,
        )
        routeProgress = progress
        routeProgressObservers.forEach { it.onRouteProgressChanged(progress) }
    }

    private companion object {
        const val UPDATE_INTERVAL_MS = 1000L
        const val PLAIN_SPEED_MPS = 13.9
        const val ARRIVAL_DISTANCE_M = 30.0
        const val EARTH_RADIUS_M = 6371008.8

        fun routeLine(route: DirectionsRoute): List<Point> =
            route.geometry()?.let { runCatching { LineString.fromPolyline(it, 6).coordinates() }.getOrNull() }
                ?: route.routeOptions()?.coordinates()
                ?: emptyList()

        fun distance(a: Point, b: Point): Double {
            val dLat = Math.toRadians(b.latitude() - a.latitude())
            val dLng = Math.toRadians(b.longitude() - a.longitude())
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude())) * cos(Math.toRadians(b.latitude())) * sin(dLng / 2).pow(2)
            return 2 * EARTH_RADIUS_M * asin(sqrt(h))
        }

        /** Where along a-b (0..1) the point nearest [p] lies, on a local flat projection. */
        fun projection(a: Point, b: Point, p: Point): Double {
            val k = cos(Math.toRadians(a.latitude()))
            val dx = (b.longitude() - a.longitude()) * k
            val dy = b.latitude() - a.latitude()
            val len2 = dx * dx + dy * dy
            if (len2 == 0.0) return 0.0
            return (((p.longitude() - a.longitude()) * k * dx + (p.latitude() - a.latitude()) * dy) / len2).coerceIn(0.0, 1.0)
        }
    }
}

object MapboxNavigationProvider {
    @Volatile
    private var instance: MapboxNavigation? = null

    fun create(navigationOptions: NavigationOptions): MapboxNavigation {
        instance?.onDestroy()
        return MapboxNavigation(navigationOptions).also { instance = it }
    }

    fun retrieve(): MapboxNavigation = checkNotNull(instance) { "MapboxNavigation is not created" }

    fun isCreated(): Boolean = instance != null

    fun destroy() {
        instance?.onDestroy()
    }

    internal fun destroyed(navigation: MapboxNavigation) {
        if (instance === navigation) instance = null
    }
}

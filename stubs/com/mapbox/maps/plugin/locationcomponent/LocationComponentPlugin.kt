// Stand-in for the Mapbox Maps SDK v10 location component plugin (not served here): shows nothing,
// keeps its settings and puck, takes positions and bearings from the LocationProvider the app sets
// (e.g. its own CustomLocationProvider) and, while enabled, reports them to its listeners.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import java.util.concurrent.CopyOnWriteArraySet

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

fun interface OnIndicatorBearingChangedListener {
    fun onIndicatorBearingChanged(bearing: Double)
}

class LocationComponentSettings internal constructor(var enabled: Boolean, var locationPuck: LocationPuck)

class LocationComponentSettings2 internal constructor(var puckBearingSource: PuckBearingSource, var puckBearingEnabled: Boolean)

open class LocationComponentPlugin internal constructor() {
    internal val settings = LocationComponentSettings(false, LocationPuck2D())
    internal val settings2 = LocationComponentSettings2(PuckBearingSource.HEADING, false)
    private var provider: LocationProvider? = null
    private val positionListeners = CopyOnWriteArraySet<OnIndicatorPositionChangedListener>()
    private val bearingListeners = CopyOnWriteArraySet<OnIndicatorBearingChangedListener>()

    /** The last position and bearing the provider reported (null before the first). */
    var lastPosition: Point? = null
        private set
    var lastBearing: Double? = null
        private set

    var enabled: Boolean
        get() = settings.enabled
        set(value) { settings.enabled = value }

    @set:JvmName("setLocationPuckProperty")
    var locationPuck: LocationPuck
        get() = settings.locationPuck
        set(value) { settings.locationPuck = value }

    fun setLocationPuck(locationPuck: LocationPuck) {
        settings.locationPuck = locationPuck
    }

    private val consumer = object : LocationConsumer {
        // Keeps and reports only the last of the given points at once and ignores options. The SDK
        // animates the puck through all the points and reports each animated position to the
        // listeners.
        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            val point = location.lastOrNull() ?: return
            lastPosition = point
            if (enabled) positionListeners.forEach { it.onIndicatorPositionChanged(point) }
        }

        // Bearings work the same way: only the last value is kept and reported, with no animation
        // toward it.
        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
            val value = bearing.lastOrNull() ?: return
            lastBearing = value
            if (enabled) bearingListeners.forEach { it.onIndicatorBearingChanged(value) }
        }
    }

    fun setLocationProvider(locationProvider: LocationProvider) {
        provider?.unRegisterLocationConsumer(consumer)
        provider = locationProvider
        locationProvider.registerLocationConsumer(consumer)
    }

    fun getLocationProvider(): LocationProvider? = provider

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }

    fun addOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.add(listener)
    }

    fun removeOnIndicatorBearingChangedListener(listener: OnIndicatorBearingChangedListener) {
        bearingListeners.remove(listener)
    }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }
}

class LocationComponentPlugin2 internal constructor() : LocationComponentPlugin() {
    fun updateSettings2(block: LocationComponentSettings2.() -> Unit) {
        settings2.block()
    }
}

val MapView.location: LocationComponentPlugin get() = locationPlugin

val MapView.location2: LocationComponentPlugin2 get() = locationPlugin

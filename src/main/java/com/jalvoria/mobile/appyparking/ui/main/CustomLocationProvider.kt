/*
 * Feeds map location consumers with positions pushed in through changePosition. Consumers are kept
 * in a copy-on-write set, so they can be registered or removed while an update is running. The
 * last location is cached, so a newly added consumer gets it at once. Each update sends a point
 * and, when the location has one, its bearing.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.ValueAnimator
import android.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import java.util.concurrent.CopyOnWriteArraySet

class CustomLocationProvider(private var lastLocation: Location?) : LocationProvider {

    private val locationConsumers = CopyOnWriteArraySet<LocationConsumer>()

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        // notify location consumer immediately if location is available
        if (locationConsumers.add(locationConsumer)) {
            lastLocation?.also {
                // A zero duration makes the first position jump into place instead of animating.
                notifyLocationUpdates(locationConsumer, it) {
                    it.duration = 0L
                }
            }
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        locationConsumers.remove(locationConsumer)
    }

    fun changePosition(
        location: Location,
        latLngTransitionOptions: ((ValueAnimator) -> Unit)? = null
    ) {
        locationConsumers.forEach {
            notifyLocationUpdates(it, location, latLngTransitionOptions)
        }

        // The location is cached only after every current consumer has been notified; consumers
        // that register later get this value.
        lastLocation = location
    }

    private fun notifyLocationUpdates(
        consumer: LocationConsumer,
        location: Location,
        latLngTransitionOptions: ((ValueAnimator) -> Unit)? = null
    ) {
        // Point.fromLngLat takes longitude first, so the argument order matters.
        consumer.onLocationUpdated(
            Point.fromLngLat(location.longitude, location.latitude),
            options = latLngTransitionOptions
        )
        if (location.hasBearing()) {
            consumer.onBearingUpdated(location.bearing.toDouble(), options = null)
        }
    }
}

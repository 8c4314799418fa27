// Stand-in for the Mapbox Navigation SDK v2 NavigationLocationProvider (not served here): a Maps
// LocationProvider that passes each position it is given to the location component.
package com.mapbox.navigation.ui.maps.location

import android.animation.ValueAnimator
import android.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import java.util.concurrent.CopyOnWriteArraySet

class NavigationLocationProvider : LocationProvider {
    private val consumers = CopyOnWriteArraySet<LocationConsumer>()

    var lastLocation: Location? = null
        private set
    var lastKeyPoints: List<Location> = emptyList()
        private set

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (consumers.add(locationConsumer)) lastLocation?.let { notify(locationConsumer, it, null) }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
    }

    fun changePosition(
        location: Location,
        keyPoints: List<Location> = emptyList(),
        latLngTransitionOptions: (ValueAnimator.() -> Unit)? = null,
    ) {
        lastLocation = location
        lastKeyPoints = keyPoints
        // Key points are only stored in this stub. The SDK passes them to consumers together with
        // the location so they can animate through them.
        consumers.forEach { notify(it, location, latLngTransitionOptions) }
    }

    private fun notify(consumer: LocationConsumer, location: Location, options: (ValueAnimator.() -> Unit)?) {
        consumer.onLocationUpdated(Point.fromLngLat(location.longitude, location.latitude), options = options)
        if (location.hasBearing()) consumer.onBearingUpdated(location.bearing.toDouble(), options = null)
    }
}

/*
 * Moves a searched place to the device's current location and publishes it as the selected place.
 * An empty search result changes nothing.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.location.Location

import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.mapbox.geojson.Point

import io.reactivex.rxjava3.functions.Consumer

import java.util.Optional

internal class SearchCurrentLocationConsumer(
        private val currentLocation: Optional<Location>,
        private val model: MainViewModel
) : Consumer<Optional<SelectedPlace.Place>> {

    override fun accept(result: Optional<SelectedPlace.Place>) {
        // A present place requires currentLocation to hold a value, because get is called on it.
        // Only the point changes, and fromLngLat takes longitude before latitude.
        result.ifPresent { place ->
            currentLocation.get().let { location ->
                model.selectedPlaceState.value =
                        place.copy(
                                placeData = place.placeData.copy(
                                        point = Point.fromLngLat(
                                                location.longitude,
                                                location.latitude
                                        )
                                )
                        )
            }
        }
    }
}

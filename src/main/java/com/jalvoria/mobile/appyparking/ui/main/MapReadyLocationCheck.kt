/*
 * Handles the map-ready callback by picking the camera target based on whether device location
 * services are on, then reports the location check as finished.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.location.LocationServicesUtils
import com.mapbox.maps.MapboxMap

internal class MapReadyLocationCheck(private val activity: MainActivity) : Function1<MapboxMap, Unit> {
    override fun invoke(mapboxMap: MapboxMap) {
        // The location component is enabled before the branch, so it is on in both cases.
        activity.ensureLocationComponentEnabled(true)

        if (!LocationServicesUtils.isLocationEnabled(activity)) {
            activity.moveCameraToDefaultLocation()
        } else {
            activity.ensureLocationComponentActivated()
            activity.moveToCurrentLocationWhenReady(mapboxMap)
        }

        // This runs after either branch, so the view model is notified whether location is on or
        // off.
        activity.viewModel.onLocationCheckFinished()
    }
}

/*
 * Camera move that pans the map to a given point with a bottom padding and keeps the current
 * pitch, with the animation as an option.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

class PanToFeatureCameraMove constructor(
    private val desiredZoom: Double?,
    private val location: Point,
    private val animate: Boolean,
    private val bottomPadding: Double,
    private val activity: MainActivity
) : (MapboxMap) -> Unit {

    override fun invoke(mapboxMap: MapboxMap) {
        // A null desiredZoom keeps the current zoom, so with a current zoom of 14.0 the camera
        // stays at 14.0, and the listener clears the select-pin flag when the move finishes or is
        // cancelled.
        CameraUtils.moveCameraTo(
            mapboxMap,
            location,
            desiredZoom ?: mapboxMap.cameraState.zoom,
            animate = animate,
            callback = PanToFeatureAnimationListener(activity),
            pitch = mapboxMap.cameraState.pitch,
            paddingBottom = bottomPadding
        )
    }
}

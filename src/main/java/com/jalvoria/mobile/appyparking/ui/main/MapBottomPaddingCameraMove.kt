/*
 * Camera move that keeps the map's current center and zoom and changes only the bottom padding,
 * using an animation.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.mapbox.maps.MapboxMap

class MapBottomPaddingCameraMove constructor(
    private val padding: Double,
    private val activity: MainActivity
) : (MapboxMap) -> Unit {

    /**
     * A new MapBottomPaddingAnimationListener is passed on each call, which sets the activity's
     * button-action flag for the length of this move.
     */
    override fun invoke(mapboxMap: MapboxMap) {
        // Pitch is left at its default
        CameraUtils.moveCameraTo(
            mapboxMap,
            mapboxMap.cameraState.center,
            mapboxMap.cameraState.zoom,
            null,
            true,
            MapBottomPaddingAnimationListener(activity),
            paddingBottom = padding
        )
    }
}

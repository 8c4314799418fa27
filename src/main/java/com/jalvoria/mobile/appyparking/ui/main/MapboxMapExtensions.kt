package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraState
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate

/**
 * The coordinate at the centre of the part of the map that the camera padding of [cameraState]
 * leaves visible (for example above the bottom sheet). Null while the map has no size yet.
 */
fun MapboxMap.getVisibleMapAreaCenter(cameraState: CameraState): Point? {
    val size = getSize()
    if (size.width <= 0f || size.height <= 0f) return null
    val padding = cameraState.padding
    return coordinateForPixel(
        ScreenCoordinate(
            padding.left + (size.width - padding.left - padding.right) / 2,
            padding.top + (size.height - padding.top - padding.bottom) / 2,
        )
    )
}

/**
 * Stops the camera moves still running on the map, so none of them ends after the screen is gone.
 */
fun MapboxMap.removeCameraMoveBehaviors() {
    cameraAnimationsPlugin { cancelAllAnimators() }
}

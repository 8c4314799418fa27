/*
 * Map action that moves the camera to the stored point without animation, passing a null zoom.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

class MoveCameraNoZoom(private val point: Point) : ActionWithMapboxMap {
    override fun invoke(mapboxMap: MapboxMap) {
        CameraUtils.moveCameraTo(mapboxMap, point, zoom = null, animate = false)
    }
}

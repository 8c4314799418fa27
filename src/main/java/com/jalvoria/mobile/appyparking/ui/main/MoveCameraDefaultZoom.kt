/*
 * Map action that moves the camera to the stored point at the default zoom level, with no
 * animation, each time it is invoked.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

class MoveCameraDefaultZoom(private val point: Point) : ActionWithMapboxMap {
    override fun invoke(mapboxMap: MapboxMap) {
        CameraUtils.moveCameraTo(mapboxMap, point, zoomLevel = ZoomLevel.DEFAULT, animate = false)
    }
}

/*
 * Moves the Mapbox camera to a point, zoom, bearing, pitch and bottom padding, either instantly,
 * with a flight, or with a fixed-length ease. Every path builds CameraOptions and sets only the
 * fields that were given. The animating paths also build MapAnimationOptions from the nullable
 * inputs. The ZoomLevel overload unwraps its value and calls the Double version.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.animation.Animator
import android.animation.AnimatorSet
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.map.MoveCameraAnimationUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.animation.flyTo

object CameraUtils {

    fun moveCameraTo(
        mapboxMap: MapboxMap, point: Point? = null, zoomLevel: ZoomLevel?, bearing: Double? = null,
        animate: Boolean, callback: Animator.AnimatorListener? = null, pitch: Double = 0.0, paddingBottom: Double = 0.0
    ) = moveCameraTo(
        mapboxMap,
        point,
        zoomLevel?.value,
        bearing,
        animate,
        callback,
        pitch,
        paddingBottom
    )

    fun moveCameraTo(
        mapboxMap: MapboxMap, point: Point? = null, zoom: Double?, bearing: Double? = null,
        animate: Boolean, callback: Animator.AnimatorListener? = null, pitch: Double = 0.0, paddingBottom: Double = 0.0
    ) {
        // Only the bottom inset is padded, so the target is framed in the area above
        // paddingBottom.
        val cameraPosition = CameraOptions.Builder()
            .zoom(zoom)
            .pitch(pitch)
            .padding(EdgeInsets(0.0, 0.0, paddingBottom, 0.0))
            .apply {
                point?.let { center(it) }
                bearing?.let { bearing(it) }
            }.build()

        val animation = MapAnimationOptions.Builder()
            .apply {
                // The flight duration comes from MoveCameraAnimationUtils, using the current
                // camera centre and the target. Without a point, no duration is set.
                point?.let { duration(MoveCameraAnimationUtils.durationMs(mapboxMap.cameraState.center, it)) }
                callback?.let { animatorListener(it) }
            }.build()

        if (animate) {
            mapboxMap.flyTo(cameraPosition, animation)
        } else {
            mapboxMap.setCamera(cameraPosition)
            // With no animation the listener still gets onAnimationEnd, on an empty AnimatorSet,
            // so completion code runs after the jump. onAnimationStart is never called.
            callback?.onAnimationEnd(AnimatorSet())
        }
    }

    fun easeCamera(
        mapboxMap: MapboxMap, point: Point? = null, zoom: Double?, bearing: Double? = null,
        pitch: Double = 0.0, paddingBottom: Double = 0.0,
        callback: Animator.AnimatorListener? = null
    ) {
        val cameraPosition = CameraOptions.Builder()
            .zoom(zoom)
            .pitch(pitch)
            .padding(EdgeInsets(0.0, 0.0, paddingBottom, 0.0))
            .apply {
                point?.let { center(it) }
                bearing?.let { bearing(it) }
            }.build()

        val animation = MapAnimationOptions.Builder()
            .apply {
                // The ease lasts a fixed 500 ms regardless of distance, unlike the distance-based
                // duration in moveCameraTo.
                duration(500L)
                callback?.let { animatorListener(it) }
            }.build()

        mapboxMap.easeTo(cameraPosition, animation)
    }

    /**
     * Changes only the zoom, leaving centre, bearing and pitch as they are. The flight uses no
     * custom animation options.
     */
    fun changeZoom(
        mapboxMap: MapboxMap, zoom: Double?, animate: Boolean = true
    ) {
        val cameraPosition = CameraOptions.Builder()
            .zoom(zoom)
            .build()

        if (animate) {
            mapboxMap.flyTo(cameraPosition)
        } else {
            mapboxMap.setCamera(cameraPosition)
        }
    }
}

/*
 * Picks a camera move animation duration from the distance between the current and target points.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.mapbox.geojson.Point

object MoveCameraAnimationUtils {

    private const val MIN_CAMERA_MOVE_ANIMATION_DURATION_MS = 400L
    private const val MAX_CAMERA_MOVE_ANIMATION_DURATION_MS = 5000L

    // Grows linearly with distance on top of the minimum, capped at the maximum.
    fun durationMs(
        current: Point,
        target: Point,
    ): Long {
        val distanceMeters = computeDistanceBetween(current, target)
        // Each 10,000 distance units add the full 5000 ms. For example, 2,000 gives 400 + 1000 =
        // 1400 ms, and about 9,200 or more reaches the cap.
        val distanceDurationMs =
            MIN_CAMERA_MOVE_ANIMATION_DURATION_MS +
                ((distanceMeters / 10_000.0) * MAX_CAMERA_MOVE_ANIMATION_DURATION_MS).toLong()
        return minOf(MAX_CAMERA_MOVE_ANIMATION_DURATION_MS, distanceDurationMs)
    }
}

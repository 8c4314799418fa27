/*
 * Models a map viewport as four corner points plus a zoom and derives geometry from them: centers,
 * center distances, a closed polygon, an outward-widened copy and a copy clamped to a square
 * around the center. Meter offsets become degree offsets by multiplying by METERS_PER_DEGREE, and
 * longitude offsets are further divided by a cosine of latitude scaled by PI_PER_HALF_RADIAN.
 * Every derived viewport keeps the original zoom.
 */
package com.jalvoria.mobile.appyparking.core.util

import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.core.util.location.interpolate
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min

@Suppress("MagicNumber")
data class Viewport(
    val northEast: Point,
    val southEast: Point,
    val southWest: Point,
    val northWest: Point,
    val zoom: Double,
) {

    private fun averageWidth(): Double =
        (abs(northEast.latitude() - southEast.latitude()) + abs(northWest.longitude() - southEast.longitude())) / 2

    /**
     * The ring ends with northEast again because a GeoJSON polygon ring must be closed.
     */
    fun toPolygon(): Polygon =
        Polygon.fromLngLats(listOf(listOf(northEast, southEast, southWest, northWest, northEast)))

    fun distanceCenterToCorner(): Double {
        val centerLeft = interpolate(northEast, southWest, 0.5)
        val centerRight =
            interpolate(northWest, southWest, 0.5)
        val centerTop =
            interpolate(northWest, northEast, 0.5)
        return min(
            computeDistanceBetween(centerLeft, centerRight),
            computeDistanceBetween(
                centerLeft,
                centerTop,
            ),
        )
    }

    /**
     * Only centers are compared, each the midpoint of the northEast–southWest diagonal, so size
     * and zoom do not matter.
     */
    fun distanceTo(other: Viewport): Double {
        val center1 = interpolate(northEast, southWest, 0.5)
        val center2 = interpolate(other.northEast, other.southWest, 0.5)
        return computeDistanceBetween(center1, center2)
    }

    /**
     * At or below the zoom threshold the viewport is returned as is; above it each corner moves
     * outward, and the sign pair per corner picks its direction, for example southEast goes down
     * in latitude and up in longitude.
     */
    fun addDistanceEachSideOfViewport(
        meters: Double = ViewportConstants.METERS_TO_ADD_EACH_SIDE_OF_VIEWPORT.value,
        zoomLvlCondition: Double = ViewportConstants.MIN_ZOOM_TO_WIDEN_VIEWPORT.value,
    ): Viewport =
        if (zoom <= zoomLvlCondition) {
            this
        } else {
            copy(
                northEast = northEast.addToPoint(meters, meters),
                southEast = southEast.addToPoint(-meters, meters),
                southWest = southWest.addToPoint(-meters, -meters),
                northWest = northWest.addToPoint(meters, -meters),
            )
        }

    /**
     * Add [latMeters2Add], [lngMeters2Add] to a [Point]
     * @param latMeters2Add Meters to add to latitude
     * @param lngMeters2Add Meters to add to longitude
     * @return a [Point] with [latMeters2Add], [lngMeters2Add] added
     */
    private fun Point.addToPoint(
        latMeters2Add: Double,
        lngMeters2Add: Double,
    ): Point {
        // With the default 150 meters this adds 150 × 0.0000089 = 0.001335 degrees of latitude.
        val addLatitude =
            latitude() + latMeters2Add * ViewportConstants.METERS_PER_DEGREE.value
        // The longitude offset uses the already shifted latitude and is divided by the cosine
        // term, so the same meters give a larger degree change as that term shrinks.
        return Point.fromLngLat(
            longitude() +
                lngMeters2Add *
                ViewportConstants.METERS_PER_DEGREE.value /
                cos(
                    addLatitude * ViewportConstants.PI_PER_HALF_RADIAN.value,
                ),
            addLatitude,
        )
    }

    /**
     * Compare [other]'s average width to the current viewport's average width
     * @param other
     * @return the ceiling of the current viewport's average width minus [other]'s average width
     */
    private fun compareAverageWidthOfViewports(other: Viewport): Int =
        ceil(averageWidth() - other.averageWidth()).toInt()

    /**
     * Truncate the viewport depending on how big its average width is
     * @return A truncated Viewport
     */
    fun truncateViewportToMaxWidth(maxWidth: Double = 400.0): Viewport {
        val truncatedViewport = newViewportWithMaxArea(maxWidth)
        // A ceiled difference of zero or less means this viewport is no wider than the clamped
        // square, so it is kept; otherwise the square replaces it.
        return if (compareAverageWidthOfViewports(truncatedViewport) <= 0) {
            this
        } else {
            truncatedViewport
        }
    }

    private fun newViewportWithMaxArea(maxWidth: Double): Viewport {
        val center = interpolate(northEast, southWest, 0.5)

        // For the default maxWidth of 400 this is 400 × 0.0000089 = 0.00356 degrees, applied on
        // both sides of the center, so the square spans twice maxWidth.
        val growthLatitude = maxWidth * ViewportConstants.METERS_PER_DEGREE.value

        val latN =
            center.latitude() + growthLatitude
        val latS =
            center.latitude() - growthLatitude

        // Dividing by the cosine term widens the longitude offset so the east-west extent matches
        // the north-south one in meters.
        val growthLongitude =
            growthLatitude / cos(center.latitude() * ViewportConstants.PI_PER_HALF_RADIAN.value)
        val lonW =
            center.longitude() - growthLongitude
        val lonE =
            center.longitude() + growthLongitude

        val truncatedNorthEast = Point.fromLngLat(lonE, latN)
        val truncatedSouthEast = Point.fromLngLat(lonE, latS)
        val truncatedSouthWest = Point.fromLngLat(lonW, latS)
        val truncatedNorthWest = Point.fromLngLat(lonW, latN)

        return Viewport(
            truncatedNorthEast,
            truncatedSouthEast,
            truncatedSouthWest,
            truncatedNorthWest,
            zoom,
        )
    }

    fun center(): Point = interpolate(northEast, southWest, 0.5)

    /**
     * Values are read through value, and MIN_ZOOM_TO_WIDEN_VIEWPORT takes over the shared
     * ZoomLevel threshold.
     */
    private enum class ViewportConstants(val value: Double) {
        METERS_PER_DEGREE(0.000008900),
        PI_PER_HALF_RADIAN(0.018),
        METERS_TO_ADD_EACH_SIDE_OF_VIEWPORT(150.0),
        MIN_ZOOM_TO_WIDEN_VIEWPORT(ZoomLevel.CONDITION_WIDEN_VIEWPORT.value),
    }
}

/*
 * Converts between Android Location, Mapbox geometry and Google Maps LatLng, and does spherical
 * math through the Google Maps utility library. Mapbox points take longitude first while LatLng
 * takes latitude first, so each conversion swaps the order. Polygons are flattened to one
 * coordinate list per ring, which the edge-distance search then walks ring by ring.
 */
package com.jalvoria.mobile.appyparking.core.util.location

import android.location.Location
import android.os.SystemClock

import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.domain.model.LatLng as AppyLatLng
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import kotlin.math.sqrt

import timber.log.Timber

const val FAKE_LOCATION_PROVIDER_NAME = "fake"
const val FAKE_LOCATION_ACCURACY = 10f

const val METERS_RADIUS_POINT_TO_VIEWPORT = 600.0

/**
 * Stamps the current wall-clock and elapsed-realtime times, so the location reads as a fresh fix
 * from the fake provider.
 */
fun fakeLocationOf(latLng: Point): Location = Location(FAKE_LOCATION_PROVIDER_NAME).apply {
    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    time = System.currentTimeMillis()
    accuracy = FAKE_LOCATION_ACCURACY
    latitude = latLng.latitude()
    longitude = latLng.longitude()
}

fun Location.toPoint(): Point = Point.fromLngLat(longitude, latitude)

/**
 * Builds a square viewport at the default zoom whose inscribed circle has the given radius.
 * Example: 600 m puts the corners about 848.5 m out along the diagonals, about 1200 m across.
 */
fun Point.toViewportForRadius(radiusMeters: Double): Viewport {
    val gMapsLatLng = toGMapsLatLng()
    // we need to find a square of radius which fully contains circle ->
    // we find a radius of a circle diameter (hypotenuse) by the square root of our radius: sqrt(2)
    // then, we find four coordinates of a square by shifting coordinates by 45 degrees.
    val realRadiusCoordinate = radiusMeters * sqrt(2.0)

    val northEastPoint = SphericalUtil.computeOffset(gMapsLatLng, realRadiusCoordinate, 45.0).toMapboxPoint()
    val southEastPoint = SphericalUtil.computeOffset(gMapsLatLng, realRadiusCoordinate, 135.0).toMapboxPoint()
    val southWestPoint = SphericalUtil.computeOffset(gMapsLatLng, realRadiusCoordinate, 225.0).toMapboxPoint()
    val northWestPoint = SphericalUtil.computeOffset(gMapsLatLng, realRadiusCoordinate, 315.0).toMapboxPoint()

    return Viewport(
        northEast = northEastPoint,
        southEast = southEastPoint,
        southWest = southWestPoint,
        northWest = northWestPoint,
        zoom = ZoomLevel.DEFAULT.value
    )
}

fun Point.toGMapsLatLng(): LatLng {
    return LatLng(latitude(), longitude())
}

fun Point.toAppyLatLng(): AppyLatLng {
    return AppyLatLng(latitude(), longitude())
}

/**
 * Returns the outer ring first, then the inner rings in order. Empty or missing rings are dropped,
 * so a list's position may differ from its ring's index.
 */
fun Polygon.toGMapsLatLngLists(): List<List<LatLng>> {
    val gMapsLists = mutableListOf<List<LatLng>>()
    // add outer coordinates
    outer()?.coordinates()?.map { LatLng(it.latitude(), it.longitude()) }?.let { outerCoordinates ->
        if (outerCoordinates.isNotEmpty()) {
            gMapsLists += outerCoordinates
        }
    }
    // add inner coordinates
    inner()?.forEach { line ->
        val innerCoordinates = line.coordinates().map { LatLng(it.latitude(), it.longitude()) }
        if (innerCoordinates.isNotEmpty()) {
            gMapsLists += innerCoordinates
        }
    }
    return gMapsLists
}

fun LatLng.toMapboxPoint(): Point {
    return Point.fromLngLat(longitude, latitude)
}

/**
 * Great-circle distance in meters between the two points.
 */
fun computeDistanceBetween(from: Point, to: Point): Double {
    return SphericalUtil.computeDistanceBetween(from.toGMapsLatLng(), to.toGMapsLatLng())
}

// delegated implementation to com.google.maps.android.PolyUtil
fun distanceToPolygonEdge(point: Point, polygon: Polygon, maxDistance: Double): Double? {
    val position = point.toGMapsLatLng()
    // Each ring of three or more points yields its edge distance within maxDistance, or null. The
    // smallest value wins, and the result is null when no ring qualifies.
    return polygon.toGMapsLatLngLists().mapNotNull { polygonCoordinates ->
        if (polygonCoordinates.size > 2) {
            val index: Int = PolyUtil.locationIndexOnEdgeOrPath(
                position,
                polygonCoordinates,
                true,
                true,
                maxDistance
            )
            // index is the start of the matching edge in the closed ring; -1 means no edge lies
            // within maxDistance.
            if (index != -1) {
                PolyUtil.distanceToLine(
                    position,
                    polygonCoordinates[index],
                    polygonCoordinates[index + 1]
                )
            } else {
                null
            }
        } else {
            Timber.e("Passed polygon should consist more than one point")
            null
        }
    }.minOrNull()
}

/**
 * Moves along the great circle between the points: fraction 0 gives from, 1 gives to, and 0.5 the
 * midpoint.
 */
fun interpolate(from: Point, to: Point, fraction: Double): Point {
    return SphericalUtil.interpolate(from.toGMapsLatLng(), to.toGMapsLatLng(), fraction).toMapboxPoint()
}

// Stand-in for the Mapbox Maps SDK v10 gestures plugin (not served here): keeps its settings and
// the map click and move listeners. MapView delivers touches to them (a tap becomes a map click at
// the touched coordinate, a drag pans the camera); tests and the start program can deliver a tap
// with MapView.performMapClick(Point) and a drag with MapView.performMapMove(dx, dy).
package com.mapbox.maps.plugin.gestures

import android.content.Context
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

class GesturesPlugin internal constructor(context: Context) {
    var pitchEnabled: Boolean = true
    var doubleTapToZoomInEnabled: Boolean = true
    var pinchToZoomEnabled: Boolean = true
    var scrollEnabled: Boolean = true

    /** The v11 spelling of [pitchEnabled]. */
    @get:JvmName("isPitchEnabledAlias")
    @set:JvmName("setPitchEnabledAlias")
    var isPitchEnabled: Boolean
        get() = pitchEnabled
        set(value) { pitchEnabled = value }

    val gesturesManager: AndroidGesturesManager = AndroidGesturesManager(context)

    internal val mapClickListeners = CopyOnWriteArrayList<OnMapClickListener>()
    internal val moveListeners = CopyOnWriteArrayList<OnMoveListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.add(listener)
    }

    fun removeOnMapClickListener(listener: OnMapClickListener) {
        mapClickListeners.remove(listener)
    }

    fun addOnMoveListener(listener: OnMoveListener) {
        moveListeners.add(listener)
    }

    fun removeOnMoveListener(listener: OnMoveListener) {
        moveListeners.remove(listener)
    }
}

val MapView.gestures: GesturesPlugin get() = gesturesPlugin

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) = mapView.gesturesPlugin.addOnMapClickListener(listener)

fun MapboxMap.removeOnMapClickListener(listener: OnMapClickListener) = mapView.gesturesPlugin.removeOnMapClickListener(listener)

fun MapboxMap.addOnMoveListener(listener: OnMoveListener) = mapView.gesturesPlugin.addOnMoveListener(listener)

fun MapboxMap.removeOnMoveListener(listener: OnMoveListener) = mapView.gesturesPlugin.removeOnMoveListener(listener)

fun MapboxMap.getGesturesManager(): AndroidGesturesManager? = mapView.gesturesPlugin.gesturesManager

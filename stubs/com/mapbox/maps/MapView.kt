// Stand-in for the Mapbox Maps SDK v10 MapView (not served here): an Android View, made from
// layouts with (Context, AttributeSet), that draws a plain background and owns the MapboxMap and
// the plugins (gestures, location component, camera, annotations, compass, scale bar).
//
// Hooks for tests and the start program (not SDK API):
//  - performMapClick(point: Point): Boolean   delivers a tap at a coordinate to the map click
//    listeners the app registered (in order, until one returns true); returns whether one did.
//  - performMapClickAt(x, y)                  the same for a view pixel.
//  - performMapMove(dx, dy)                   a one-finger drag by (dx, dy) view pixels: the move
//    listeners get onMoveBegin/onMove/onMoveEnd and the camera pans (unless a listener returns
//    true from onMove).
// Real touches do the same: a touch that does not move past the touch slop is a tap, a longer one
// a drag; two fingers pinch: the zoom changes by log2 of the change of their distance (about the
// map's centre; unless pinch-to-zoom is off).
package com.mapbox.maps

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin2
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.log2

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = MapboxMap(this)
    internal val gesturesPlugin = GesturesPlugin(context)
    internal val locationPlugin = LocationComponentPlugin2()
    internal val annotationPlugin = AnnotationPlugin()
    internal val compassPlugin = CompassPlugin()
    internal val scaleBarPlugin = ScaleBarPlugin()

    init {
        setBackgroundColor(BACKGROUND_COLOR)
        isClickable = true
    }

    fun getMapboxMap(): MapboxMap = map

    /** The v11 spelling of [getMapboxMap]. */
    @get:JvmName("mapboxMapProperty")
    val mapboxMap: MapboxMap get() = map

    fun performMapClick(point: Point): Boolean =
        gesturesPlugin.mapClickListeners.any { it.onMapClick(point) }

    fun performMapClickAt(x: Double, y: Double): Boolean = performMapClick(map.coordinateForPixel(ScreenCoordinate(x, y)))

    fun performMapMove(dx: Double, dy: Double) {
        moveBegin()
        moveBy(dx, dy)
        moveEnd()
    }

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var moving = false
    private var pinched = false
    private var span = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y; lastX = event.x; lastY = event.y; moving = false; pinched = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (moving) moveEnd()
                moving = false; pinched = true; span = span(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left on the map goes on from where it is.
                val i = if (event.actionIndex == 0) 1 else 0
                downX = event.getX(i); downY = event.getY(i); lastX = downX; lastY = downY
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount > 1) {
                val now = span(event)
                if (gesturesPlugin.pinchToZoomEnabled && span > 0f && now > 0f) zoomBy(log2(now / span).toDouble())
                span = now
            } else {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (!moving && (abs(event.x - downX) > slop || abs(event.y - downY) > slop) && gesturesPlugin.scrollEnabled) {
                    moving = true
                    moveBegin()
                }
                if (moving) moveBy((event.x - lastX).toDouble(), (event.y - lastY).toDouble())
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (moving) moveEnd() else if (!pinched) performMapClickAt(event.x.toDouble(), event.y.toDouble())
                moving = false
            }
            MotionEvent.ACTION_CANCEL -> {
                if (moving) moveEnd()
                moving = false
            }
        }
        return true
    }

    private val moveDetector get() = gesturesPlugin.gesturesManager.moveGestureDetector

    private fun moveBegin() {
        gesturesPlugin.moveListeners.forEach { it.onMoveBegin(moveDetector) }
    }

    private fun moveBy(dx: Double, dy: Double) {
        if (gesturesPlugin.moveListeners.any { it.onMove(moveDetector) }) return
        val anchor = map.pixelForCoordinate(map.cameraState.center)
        val newCenter = map.coordinateForPixel(ScreenCoordinate(anchor.x - dx, anchor.y - dy))
        map.cameraPlugin.animateTo(
            CameraOptions.Builder().center(newCenter).build(),
            MapAnimationOptions.Builder().owner(MapAnimationOptions.OWNER_GESTURES).duration(0L).build(),
        )
    }

    private fun span(event: MotionEvent) = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun zoomBy(dz: Double) = map.cameraPlugin.animateTo(
        CameraOptions.Builder().zoom(map.cameraState.zoom + dz).build(),
        MapAnimationOptions.Builder().owner(MapAnimationOptions.OWNER_GESTURES).duration(0L).build(),
    )

    private fun moveEnd() {
        gesturesPlugin.moveListeners.forEach { it.onMoveEnd(moveDetector) }
    }

    private companion object {
        val BACKGROUND_COLOR = Color.rgb(0xE8, 0xE6, 0xE0)
    }
}

// Stand-in for the Mapbox Maps SDK v10 MapboxMap (not served here). It keeps the camera (center,
// zoom, bearing, pitch, padding) within the camera bounds, answers cameraState, converts between
// coordinates and view pixels (Web Mercator with 512-px tiles, from the camera and the MapView's
// size; pitch is not applied), loads styles (the Style is handed to the callback on the main
// looper, as the SDK does once loading ends), and answers queryRenderedFeatures from the GeoJSON
// features of the queried layers' sources that pass the layer filter and lie at the queried
// point or box: points within POINT_HIT_PX pixels, polygons containing it (fill layers), lines and
// polygon outlines within a few pixels (line layers). Camera changes call the camera-change and
// render-frame listeners at once. Points are never clustered.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.RenderFrameFinishedEventData
import com.mapbox.maps.extension.observable.eventdata.SourceDataLoadedEventData
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.expressions.generated.evaluate
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.delegates.listeners.OnRenderFrameFinishedListener
import com.mapbox.maps.plugin.delegates.listeners.OnSourceDataLoadedListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.tan

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}

class MapboxMap internal constructor(internal val mapView: MapView) {
    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private var padding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var minZoom = 0.0
    private var maxZoom = 22.0
    private var maxPitch = 85.0
    private var currentStyle: Style? = null
    private val cameraChangeListeners = CopyOnWriteArrayList<OnCameraChangeListener>()
    private val renderFrameFinishedListeners = CopyOnWriteArrayList<OnRenderFrameFinishedListener>()
    private val sourceDataLoadedListeners = CopyOnWriteArrayList<OnSourceDataLoadedListener>()
    internal val cameraPlugin by lazy { CameraAnimationsPlugin(this) }

    val cameraState: CameraState get() = CameraState(center, padding, zoom, bearing, pitch)

    /** Camera animations end as they start, so none is ever in progress. */
    val isUserAnimationInProgress: Boolean get() = false

    /** The loaded style, or null before the first style has loaded (v11 spelling). */
    @get:JvmName("styleProperty")
    val style: Style? get() = currentStyle

    fun getStyle(): Style? = currentStyle

    fun setCamera(cameraOptions: CameraOptions) {
        cameraOptions.center?.let { center = it }
        cameraOptions.zoom?.let { zoom = it.coerceIn(minZoom, maxZoom) }
        cameraOptions.bearing?.let { bearing = it }
        cameraOptions.pitch?.let { pitch = it.coerceIn(0.0, maxPitch) }
        cameraOptions.padding?.let { padding = it }
        val now = System.currentTimeMillis()
        cameraChangeListeners.forEach { it.onCameraChanged(CameraChangedEventData(now, null)) }
        renderFrameFinishedListeners.forEach { it.onRenderFrameFinished(RenderFrameFinishedEventData(now, null)) }
    }

    fun setBounds(options: CameraBoundsOptions) {
        options.minZoom?.let { minZoom = it }
        options.maxZoom?.let { maxZoom = it }
        options.maxPitch?.let { maxPitch = it }
        zoom = zoom.coerceIn(minZoom, maxZoom)
        pitch = pitch.coerceIn(0.0, maxPitch)
    }

    fun cameraAnimationsPlugin(function: CameraAnimationsPlugin.() -> Any?): Any? = cameraPlugin.function()

    fun loadStyle(styleExtension: StyleContract.StyleExtension, onStyleLoaded: Style.OnStyleLoaded? = null) =
        loadStyleInternal(styleExtension.styleUri, styleExtension, onStyleLoaded)

    /**
     * The onMapLoadErrorListener argument is ignored here and every style counts as loaded, unlike
     * the Maps SDK, which calls that listener when a style fails to load.
     */
    fun loadStyle(
        styleExtension: StyleContract.StyleExtension,
        onStyleLoaded: Style.OnStyleLoaded?,
        onMapLoadErrorListener: OnMapLoadErrorListener?,
    ) = loadStyleInternal(styleExtension.styleUri, styleExtension, onStyleLoaded)

    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) =
        loadStyleInternal(styleUri, null, onStyleLoaded)

    /** The stand-in loads every style, so [onMapLoadErrorListener] is never called. */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded?, onMapLoadErrorListener: OnMapLoadErrorListener?) =
        loadStyleInternal(styleUri, null, onStyleLoaded)

    private fun loadStyleInternal(styleUri: String, extension: StyleContract.StyleExtension?, onStyleLoaded: Style.OnStyleLoaded?) {
        currentStyle?.invalidate()
        val style = Style(styleUri, this)
        currentStyle = style
        Handler(Looper.getMainLooper()).post {
            if (currentStyle !== style) return@post
            extension?.let { ext ->
                ext.sources.forEach { style.addSourceInternal(it) }
                ext.images.forEach { image -> image.bitmap?.let { style.addImage(image.imageId, it) } }
                ext.layers.forEach { style.addLayerAt(it.layer, it.above, it.below, it.at) }
            }
            onStyleLoaded?.onStyleLoaded(style)
        }
    }

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListeners.add(listener)
    }

    fun removeOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraChangeListeners.remove(listener)
    }

    fun addOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
        renderFrameFinishedListeners.add(listener)
    }

    fun removeOnRenderFrameFinishedListener(listener: OnRenderFrameFinishedListener) {
        renderFrameFinishedListeners.remove(listener)
    }

    fun addOnSourceDataLoadedListener(listener: OnSourceDataLoadedListener) {
        sourceDataLoadedListeners.add(listener)
    }

    fun removeOnSourceDataLoadedListener(listener: OnSourceDataLoadedListener) {
        sourceDataLoadedListeners.remove(listener)
    }

    internal fun sourceDataLoaded(sourceId: String) {
        val now = System.currentTimeMillis()
        sourceDataLoadedListeners.forEach { it.onSourceDataLoaded(SourceDataLoadedEventData(now, null, sourceId, true)) }
    }

    // ---- projection (Web Mercator, 512-px tiles) ----

    private class Camera(val center: Point, val zoom: Double, val bearing: Double, val padding: EdgeInsets)

    private fun camera(options: CameraOptions? = null) = Camera(
        options?.center ?: center,
        (options?.zoom ?: zoom).coerceIn(minZoom, maxZoom),
        options?.bearing ?: bearing,
        options?.padding ?: padding,
    )

    private fun worldSize(zoom: Double) = TILE_SIZE * Math.pow(2.0, zoom)

    private fun projectX(lng: Double, zoom: Double) = (lng + 180.0) / 360.0 * worldSize(zoom)

    private fun projectY(lat: Double, zoom: Double): Double {
        val rad = Math.toRadians(lat.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
        return (1.0 - ln(tan(PI / 4 + rad / 2)) / PI) / 2.0 * worldSize(zoom)
    }

    private fun anchorX(c: Camera) = c.padding.left + (mapView.width - c.padding.left - c.padding.right) / 2.0
    private fun anchorY(c: Camera) = c.padding.top + (mapView.height - c.padding.top - c.padding.bottom) / 2.0

    private fun pixelFor(point: Point, c: Camera): ScreenCoordinate {
        val dx = projectX(point.longitude(), c.zoom) - projectX(c.center.longitude(), c.zoom)
        val dy = projectY(point.latitude(), c.zoom) - projectY(c.center.latitude(), c.zoom)
        val b = Math.toRadians(c.bearing)
        return ScreenCoordinate(anchorX(c) + dx * cos(b) + dy * sin(b), anchorY(c) - dx * sin(b) + dy * cos(b))
    }

    private fun coordinateFor(pixel: ScreenCoordinate, c: Camera): Point {
        val sx = pixel.x - anchorX(c)
        val sy = pixel.y - anchorY(c)
        val b = Math.toRadians(c.bearing)
        val x = projectX(c.center.longitude(), c.zoom) + sx * cos(b) - sy * sin(b)
        val y = projectY(c.center.latitude(), c.zoom) + sx * sin(b) + sy * cos(b)
        val size = worldSize(c.zoom)
        val lng = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(atan(sinh(PI * (1 - 2 * y / size))))
        return Point.fromLngLat(lng, lat)
    }

    fun getSize(): Size = Size(mapView.width.toFloat(), mapView.height.toFloat())

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate = pixelFor(coordinate, camera())

    fun coordinateForPixel(pixel: ScreenCoordinate): Point = coordinateFor(pixel, camera())

    fun getMetersPerPixelAtLatitude(latitude: Double, zoom: Double): Double =
        cos(Math.toRadians(latitude)) * 2 * PI * EARTH_RADIUS_M / worldSize(zoom)

    fun getMetersPerPixelAtLatitude(latitude: Double): Double = getMetersPerPixelAtLatitude(latitude, zoom)

    fun cameraForCoordinates(
        coordinates: List<Point>,
        padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing: Double? = null,
        pitch: Double? = null,
    ): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().build()
        val xs = coordinates.map { projectX(it.longitude(), 0.0) }
        val ys = coordinates.map { projectY(it.latitude(), 0.0) }
        val spanX = xs.max() - xs.min()
        val spanY = ys.max() - ys.min()
        val width = mapView.width - padding.left - padding.right
        val height = mapView.height - padding.top - padding.bottom
        val fitZoom = when {
            width <= 0 || height <= 0 -> zoom
            spanX == 0.0 && spanY == 0.0 -> maxZoom
            else -> log2(min(if (spanX > 0) width / spanX else Double.MAX_VALUE, if (spanY > 0) height / spanY else Double.MAX_VALUE))
        }.coerceIn(minZoom, maxZoom)
        val midX = (xs.max() + xs.min()) / 2 / TILE_SIZE
        val midY = (ys.max() + ys.min()) / 2 / TILE_SIZE
        val center = Point.fromLngLat(midX * 360.0 - 180.0, Math.toDegrees(atan(sinh(PI * (1 - 2 * midY)))))
        return CameraOptions.Builder().center(center).zoom(fitZoom).padding(padding)
            .bearing(bearing ?: 0.0).pitch(pitch ?: 0.0).build()
    }

    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds {
        val c = camera(camera)
        val w = mapView.width.toDouble()
        val h = mapView.height.toDouble()
        val corners = listOf(ScreenCoordinate(0.0, 0.0), ScreenCoordinate(w, 0.0), ScreenCoordinate(0.0, h), ScreenCoordinate(w, h))
            .map { coordinateFor(it, c) }
        return CoordinateBounds(
            Point.fromLngLat(corners.minOf { it.longitude() }, corners.minOf { it.latitude() }),
            Point.fromLngLat(corners.maxOf { it.longitude() }, corners.maxOf { it.latitude() }),
        )
    }

    // ---- rendered feature queries ----

    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryFeaturesCallback) {
        val style = currentStyle
        if (style == null) {
            callback.run(Expected.error("Style is not loaded"))
            return
        }
        val c = camera()
        val box = geometry.screenBox
            ?: geometry.screenCoordinate!!.let { ScreenBox(it, it) }
        // Only options.layerIds is used here, and options.filter is ignored, unlike the Maps SDK,
        // which also applies that filter to the features it returns.
        val queried = options.layerIds?.toSet()
        val result = mutableListOf<QueriedFeature>()
        style.layerList.reversed()
            .filter { queried == null || it.layerId in queried }
            .forEach { layer ->
                val source = style.sourceMap[layer.sourceId] as? GeoJsonSource ?: return@forEach
                source.features.asReversed().forEach { feature ->
                    if (passesFilter(layer, feature) && hits(layer, feature.geometry(), box, c)) {
                        // Each hit is reported with a null sourceLayer, and a feature that several
                        // queried layers match is added once per layer.
                        result.add(QueriedFeature(feature, source.sourceId, null))
                    }
                }
            }
        callback.run(Expected.value(result))
    }

    private fun passesFilter(layer: Layer, feature: Feature): Boolean =
        layer.filterExpression?.evaluate(feature, zoom)?.let { it == true } ?: true

    private fun hits(layer: Layer, geometry: Geometry?, box: ScreenBox, c: Camera): Boolean {
        fun px(p: Point) = pixelFor(p, c)
        fun nearPoint(p: Point, tolerance: Double): Boolean {
            val s = px(p)
            return s.x >= box.min.x - tolerance && s.x <= box.max.x + tolerance &&
                s.y >= box.min.y - tolerance && s.y <= box.max.y + tolerance
        }
        fun nearLine(points: List<Point>): Boolean = points.zipWithNext().any { (a, b) ->
            segmentDistance(px(a), px(b), box) <= LINE_HIT_PX
        } || points.any { nearPoint(it, LINE_HIT_PX) }
        fun inPolygon(polygon: Polygon): Boolean {
            val rings = polygon.coordinates().map { ring -> ring.map { px(it) } }
            val probes = listOf(box.min, box.max, ScreenCoordinate(box.min.x, box.max.y), ScreenCoordinate(box.max.x, box.min.y),
                ScreenCoordinate((box.min.x + box.max.x) / 2, (box.min.y + box.max.y) / 2))
            return probes.any { probe -> rings.firstOrNull()?.let { contains(it, probe) } == true && rings.drop(1).none { contains(it, probe) } } ||
                rings.firstOrNull()?.any { it.x >= box.min.x && it.x <= box.max.x && it.y >= box.min.y && it.y <= box.max.y } == true
        }
        return when (geometry) {
            null -> false
            is Point -> nearPoint(geometry, POINT_HIT_PX)
            is MultiPoint -> geometry.coordinates().any { nearPoint(it, POINT_HIT_PX) }
            is LineString -> nearLine(geometry.coordinates())
            is MultiLineString -> geometry.coordinates().any { nearLine(it) }
            is Polygon -> if (layer is LineLayer) geometry.coordinates().any { nearLine(it) } else inPolygon(geometry)
            is MultiPolygon -> geometry.polygons().any { hits(layer, it, box, c) }
            is GeometryCollection -> geometry.geometries().any { hits(layer, it, box, c) }
            else -> false
        }
    }

    private fun contains(ring: List<ScreenCoordinate>, p: ScreenCoordinate): Boolean {
        var inside = false
        var j = ring.size - 1
        for (i in ring.indices) {
            val a = ring[i]
            val b = ring[j]
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) inside = !inside
            j = i
        }
        return inside
    }

    /** Distance from the segment a-b to the box (0 when they touch). */
    private fun segmentDistance(a: ScreenCoordinate, b: ScreenCoordinate, box: ScreenBox): Double {
        val cx = (box.min.x + box.max.x) / 2
        val cy = (box.min.y + box.max.y) / 2
        val dx = b.x - a.x
        val dy = b.y - a.y
        val len2 = dx * dx + dy * dy
        val t = if (len2 == 0.0) 0.0 else (((cx - a.x) * dx + (cy - a.y) * dy) / len2).coerceIn(0.0, 1.0)
        val px = a.x + t * dx
        val py = a.y + t * dy
        val ox = max(0.0, max(box.min.x - px, px - box.max.x))
        val oy = max(0.0, max(box.min.y - py, py - box.max.y))
        return hypot(ox, oy)
    }

    private companion object {
        const val TILE_SIZE = 512.0
        const val MAX_LATITUDE = 85.051128779806604
        const val EARTH_RADIUS_M = 6378137.0
        const val POINT_HIT_PX = 10.0
        const val LINE_HIT_PX = 4.0
    }
}

// Stand-in for the value types of the Mapbox Maps SDK v10 (not served here): camera options and
// state, insets, bounds, screen coordinates and boxes, rendered-query geometry/options/results,
// style images and the default resource options (access token read from the app's resources).
package com.mapbox.maps

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double) {
    /** The app passes pixel sizes as Float in places; they stand for the same insets. */
    constructor(top: Float, left: Float, bottom: Float, right: Float) :
        this(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble())

    override fun equals(other: Any?) = other is EdgeInsets &&
        top == other.top && left == other.left && bottom == other.bottom && right == other.right

    override fun hashCode() = listOf(top, left, bottom, right).hashCode()
    override fun toString() = "EdgeInsets(top=$top, left=$left, bottom=$bottom, right=$right)"
}

class CameraOptions private constructor(
    val center: Point?,
    val padding: EdgeInsets?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
) {
    fun toBuilder(): Builder = Builder().center(center).padding(padding).zoom(zoom).bearing(bearing).pitch(pitch)

    override fun toString() = "CameraOptions(center=$center, padding=$padding, zoom=$zoom, bearing=$bearing, pitch=$pitch)"

    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = CameraOptions(center, padding, zoom, bearing, pitch)
    }
}

class CameraState(
    val center: Point,
    val padding: EdgeInsets,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
) {
    override fun toString() = "CameraState(center=$center, padding=$padding, zoom=$zoom, bearing=$bearing, pitch=$pitch)"
}

fun CameraState.toCameraOptions(): CameraOptions =
    CameraOptions.Builder().center(center).padding(padding).zoom(zoom).bearing(bearing).pitch(pitch).build()

class CameraBoundsOptions private constructor(val minZoom: Double?, val maxZoom: Double?, val maxPitch: Double?) {
    class Builder {
        private var minZoom: Double? = null
        private var maxZoom: Double? = null
        private var maxPitch: Double? = null

        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun maxPitch(maxPitch: Double?) = apply { this.maxPitch = maxPitch }
        fun build() = CameraBoundsOptions(minZoom, maxZoom, maxPitch)
    }
}

data class CoordinateBounds(val southwest: Point, val northeast: Point) {
    fun northwest(): Point = Point.fromLngLat(southwest.longitude(), northeast.latitude())
    fun southeast(): Point = Point.fromLngLat(northeast.longitude(), southwest.latitude())
}

data class Size(val width: Float, val height: Float)

data class ScreenCoordinate(val x: Double, val y: Double)

data class ScreenBox(val min: ScreenCoordinate, val max: ScreenCoordinate)

class RenderedQueryGeometry private constructor(val screenCoordinate: ScreenCoordinate?, val screenBox: ScreenBox?) {
    companion object {
        @JvmStatic
        fun valueOf(screenCoordinate: ScreenCoordinate) = RenderedQueryGeometry(screenCoordinate, null)

        @JvmStatic
        fun valueOf(screenBox: ScreenBox) = RenderedQueryGeometry(null, screenBox)
    }
}

/** [filter] stands for the SDK's extra filter value; this stand-in applies only the layers' own filters. */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Any?)

class QueriedFeature(val feature: Feature, val source: String, val sourceLayer: String?)

/** A style image: premultiplied ARGB_8888 pixels, row by row, as Bitmap.copyPixelsToBuffer writes them. */
class Image(val width: Int, val height: Int, val data: ByteArray)

class ResourceOptions(val accessToken: String)

class MapInitOptions {
    companion object {
        /** The token is the app's string resource `mapbox_access_token` (empty when it has none). */
        @JvmStatic
        fun getDefaultResourceOptions(context: Context): ResourceOptions {
            val id = context.resources.getIdentifier("mapbox_access_token", "string", context.packageName)
            return ResourceOptions(if (id != 0) context.getString(id) else "")
        }
    }
}

// Stand-in for the Mapbox Maps SDK v10 point annotations (not served here): a manager keeps the
// point annotations created on it until they are deleted.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import java.util.concurrent.atomic.AtomicLong

class PointAnnotation internal constructor(val id: Long, val point: Point, val iconImage: String?, val iconImageBitmap: Bitmap?)

class PointAnnotationOptions {
    var point: Point? = null
        private set
    var iconImage: String? = null
        private set
    var iconImageBitmap: Bitmap? = null
        private set

    fun withPoint(point: Point) = apply { this.point = point }
    fun withIconImage(iconImage: String) = apply { this.iconImage = iconImage }
    fun withIconImage(iconImage: Bitmap) = apply { this.iconImageBitmap = iconImage }
}

class PointAnnotationManager internal constructor() {
    /** The annotations currently shown. */
    val annotations = mutableListOf<PointAnnotation>()

    /**
     * Only adds the annotation to this list, and delete only removes it. Nothing is drawn on the
     * map, unlike the SDK, which shows the annotation's icon on the map.
     */
    fun create(option: PointAnnotationOptions): PointAnnotation =
        PointAnnotation(ids.incrementAndGet(), requireNotNull(option.point) { "point is required" }, option.iconImage, option.iconImageBitmap)
            .also { annotations.add(it) }

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
    }

    private companion object {
        val ids = AtomicLong()
    }
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    PointAnnotationManager().also { managers.add(it) }

// Stand-in for the Mapbox Maps SDK v10 annotation plugin (not served here): hands out annotation
// managers that keep their annotations (nothing is drawn).
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager

class AnnotationPlugin internal constructor() {
    /** The managers created so far, in creation order. */
    val managers = mutableListOf<PointAnnotationManager>()
}

@get:JvmName("annotationsProperty")
val MapView.annotations: AnnotationPlugin get() = annotationPlugin

fun MapView.getAnnotations(): AnnotationPlugin = annotationPlugin

/*
 * Keeps at most one pin for the selected place on a Mapbox map. One annotation manager is created
 * with the helper, setMarker replaces any existing pin, and clearMarker removes it.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.getAnnotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager

class SelectedPlaceMarkerHelper(mapView: MapView) {

    private val annotationPlugin = mapView.getAnnotations()
    private val manager: PointAnnotationManager = annotationPlugin.createPointAnnotationManager()

    private var markerSymbol: PointAnnotation? = null

    fun setMarker(mapLocation: Point) {
        clearMarker()

        val options: PointAnnotationOptions = PointAnnotationOptions()
            .withPoint(mapLocation)
            .withIconImage("location_pin")
        markerSymbol = manager.create(options)
    }

    fun clearMarker() {
        // Does nothing when no pin exists; resetting to null afterwards stops a later call from
        // deleting the same annotation twice.
        markerSymbol?.let { manager.delete(it) }
        markerSymbol = null
    }
}

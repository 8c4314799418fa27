/*
 * Bundles polygon and border feature collections for three zone kinds: yellow-line, standard and
 * resident. It can produce a new instance in which every collection has gone through the shared
 * sort helper.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.core.util.map.sortZoneBySize
import com.mapbox.geojson.FeatureCollection

data class MapContentZones(
    val yellowLineParkingZonesPolygons: FeatureCollection,
    val standardZonesPolygons: FeatureCollection,
    val residentZonesPolygons: FeatureCollection,
    val yellowLineZonesBorders: FeatureCollection,
    val standardZonesBorders: FeatureCollection,
    val residentZonesBorders: FeatureCollection
) {
    /**
     * Arguments are passed by position in declaration order, so swapping any two would put a
     * collection into the wrong field.
     */
    fun sortZoneBySize(): MapContentZones {
        return MapContentZones(
            yellowLineParkingZonesPolygons.sortZoneBySize(),
            standardZonesPolygons.sortZoneBySize(),
            residentZonesPolygons.sortZoneBySize(),
            yellowLineZonesBorders.sortZoneBySize(),
            standardZonesBorders.sortZoneBySize(),
            residentZonesBorders.sortZoneBySize()
        )
    }
}

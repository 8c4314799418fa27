/*
 * Parcelable record for one parking entity, bundling identifiers, optional address, zone and
 * capacity data, GeoJSON map geometry and an ordered list of on-street types. Two derived
 * properties read a location point and a leading type from those fields.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcelable
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.GeometryCollection
import com.mapbox.geojson.Point
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParkingEntity(
    val entityId: String,
    val entityType: MapEntityType,
    val name: String,
    val eTag: String,
    val authorityId: String,
    val address: Address?,
    val locationCode: String?,
    val totalCapacity: Int?,
    val zoneId: String?,
    val features: FeatureCollection,
    val onStreetParkingTypeIds: List<OnStreetParkingType>?,
    val venueId: String?,
) :
    Parcelable {

    /**
     * Only points nested inside GeometryCollection geometries count, so a feature whose geometry
     * is a bare Point contributes nothing. The result is null when features() is null or no Point
     * is found.
     */
    val point: Point? get() {
        // Retrieve all shapes and their geometries in a single flattened list
        val allShapes: List<Geometry> = features
            .features()
            ?.flatMap { (it.geometry() as? GeometryCollection)?.geometries() ?: emptyList() }
            ?: return null

        return allShapes
            .filterIsInstance<Point>()
            .firstOrNull()
    }

    /**
     * Treats the first list entry as the highest priority; the result is null for a null or empty
     * list.
     */
    val prioritizedOnStreetParkingType: OnStreetParkingType? get() {
        return onStreetParkingTypeIds?.firstOrNull()
    }
}

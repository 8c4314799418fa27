/*
 * Holds one parking zone as a map entity: its entityId and eTag, its MapEntityType, a Mapbox
 * GeometryCollection for its shape, a numeric zoneType, a name, an optional venueId and an
 * authorityId.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.mapbox.geojson.GeometryCollection

data class ParkingZone(
        val eTag: String,
        val entityId: String,
        val entityType: MapEntityType,
        val geometry: GeometryCollection,
        val zoneType: Int,
        val name: String,
        val venueId: String?,
        val authorityId: String
)

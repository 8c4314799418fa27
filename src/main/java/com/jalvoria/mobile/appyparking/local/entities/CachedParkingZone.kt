/*
 * Holds one cached parking zone, with its shape kept as a Mapbox GeometryCollection.
 */
package com.jalvoria.mobile.appyparking.local.entities

import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.mapbox.geojson.GeometryCollection

/**
 * Data class equality covers every property, eTag and geometry included.
 */
data class CachedParkingZone(
	val entityId: String,
	val eTag: String,
	val entityType: MapEntityType,
	val geometry: GeometryCollection,
	val zoneType: Int,
	val name: String,
	val venueId: String?,
	val authorityId: String
)

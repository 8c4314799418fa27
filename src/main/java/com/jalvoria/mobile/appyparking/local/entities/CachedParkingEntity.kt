/*
 * Holds one cached parking location as an immutable value. Its map shapes sit in a Mapbox
 * FeatureCollection, next to its address, capacity and zone link.
 */
package com.jalvoria.mobile.appyparking.local.entities

import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.mapbox.geojson.FeatureCollection

/**
 * As a data class, equals and copy cover every property, so two copies with the same entityId but
 * different eTag compare unequal.
 */
data class CachedParkingEntity(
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
	val operatorContext: VehicleOperatorContext?,
	val venueId: String?
)

/*
 * Map zone holding its identity, entity type, name, optional note, authority and boundary as
 * Mapbox points.
 */
package com.jalvoria.mobile.appyparking.domain.model

import com.mapbox.geojson.Point

data class Zone(
    val entityId: String,
    val entityType: MapEntityType,
    val name: String,
    val eTag: String,
    val note: String?,
    val geometry: List<Point>,
    val authority: String
)

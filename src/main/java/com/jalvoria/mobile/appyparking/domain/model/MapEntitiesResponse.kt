/*
 * Bundles the parking entities, zones, payment provider names and authorities that travel
 * together, and each of these lists may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model

import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone

data class MapEntitiesResponse(
    val parkingEntities: List<ParkingEntity>?,
    val zones: List<ParkingZone>?,
    val paymentProviders: List<String>?,
    val authorities: List<Authority>?,
) {
    companion object {
        /**
         * EMPTY uses empty lists rather than nulls to stand for a result with nothing in it.
         */
        val EMPTY: MapEntitiesResponse =
            MapEntitiesResponse(
                parkingEntities = emptyList(),
                zones = emptyList(),
                paymentProviders = emptyList(),
                authorities = emptyList(),
            )
    }
}

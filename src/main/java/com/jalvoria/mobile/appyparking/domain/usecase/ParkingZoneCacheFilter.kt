/*
 * Drops cached parking zones whose ETag differs from the zone search result for the same id, and
 * maps the remaining zones to domain models.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone
import com.jalvoria.mobile.appyparking.local.mapper.mapToParkingZones

import io.reactivex.rxjava3.functions.Function

internal class ParkingZoneCacheFilter(
    private val zonesMap: Map<String, ZoneSearchResult>,
) : Function<List<CachedParkingZone>, List<ParkingZone>> {
    override fun apply(
        cachedParkingZone: List<CachedParkingZone>,
    ): List<ParkingZone> = cachedParkingZone.filter {
        // An id missing from the map compares against null, so that zone is kept only if its own
        // eTag is null.
        it.eTag == zonesMap[it.entityId]?.entityETag
    }.mapToParkingZones()
}

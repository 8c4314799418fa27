/*
 * Turns a remote map-entities response into zone-only composite data by merging its zones and
 * authorities with those already found in the cache. It runs as the flatMap step after a fetch of
 * ids that were not cached. Each resulting zone is paired with its zone search result and, when
 * one matches, its authority.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

internal class MapEntitiesResponseHandler(
    private val useCase: FetchMapEntitiesUseCase,
    private val validParkingZonesFromCache: List<ParkingZone>,
    private val validAuthoritiesFromCache: List<Authority>,
    private val zonesMap: Map<String, ZoneSearchResult>,
    private val timeWindow: TimeWindow,
) :
    Function<Result<MapEntitiesResponse>, SingleSource<Result<CompositeParkingData>>> {
    override fun apply(t: Result<MapEntitiesResponse>): SingleSource<Result<CompositeParkingData>> {
        val mapEntitiesResponse = ensureNoFailure(t)
        // Saving runs only once ensureNoFailure has returned the response.
        useCase.saveParkingZones(mapEntitiesResponse)

        val validParkingZonesFromResponse = mapEntitiesResponse.zones ?: emptyList()
        val validAuthoritiesFromResponse = mapEntitiesResponse.authorities ?: emptyList()

        // Cache entries come first, so a zone present in both lists is composed twice.
        val zones = (validParkingZonesFromCache + validParkingZonesFromResponse)
        val authorities = (validAuthoritiesFromCache + validAuthoritiesFromResponse)

        val compositeZones = zones.map {
            // Every zone, cached or fetched, needs an entry in zonesMap under its entityId;
            // otherwise checkNotNull throws IllegalStateException and the returned stream errors.
            val zoneSearch = checkNotNull(zonesMap[it.entityId]) { "unexpected zone $it" }
            // A zone whose authorityId matches no authority gets null instead of failing.
            val authority = authorities.firstOrNull { auth -> auth.entityId == it.authorityId }
            CompositeZone(
                zoneSearchResult = zoneSearch,
                parkingZone = it,
                timeWindow = timeWindow,
                authority = authority,
            )
        }

        val result = CompositeParkingData(
            parkingEntities = emptyList(),
            zones = compositeZones,
        )
        return Single.just(Result.success(result))
    }
}

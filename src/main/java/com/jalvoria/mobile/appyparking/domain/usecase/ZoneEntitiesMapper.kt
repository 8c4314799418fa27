/*
 * Decides whether zone data can be built from the cache alone or needs a remote fetch. With no
 * missing ids, it composes each cached zone with its search result and authority straight away.
 * Otherwise it asks the repository for the missing ids and lets MapEntitiesResponseHandler merge
 * the response with the cached lists.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

internal class ZoneEntitiesMapper(
    private val useCase: FetchMapEntitiesUseCase,
    private val zonesMap: Map<String, ZoneSearchResult>,
    private val timeWindow: TimeWindow,
) :
    Function<Triple<List<ParkingZone>, List<Authority>, List<String>>, SingleSource<Result<CompositeParkingData>>> {
    override fun apply(
        t: Triple<List<ParkingZone>, List<Authority>, List<String>>,
    ): SingleSource<Result<CompositeParkingData>> {
        val (parkingZonesFromCache, authoritiesFromCache, missingEntityIds) = t
        // An empty list means the cache covered every searched zone and authority, so no
        // repository call is made.
        return if (missingEntityIds.isEmpty()) {
            val zones = parkingZonesFromCache.map {
                // The same rule as in the response handler applies: every cached zone needs a
                // zonesMap entry, or the stream errors.
                val zoneSearch = checkNotNull(zonesMap[it.entityId]) { "unexpected zone $it" }
                val authority = authoritiesFromCache.firstOrNull { auth -> auth.entityId == it.authorityId }
                CompositeZone(
                    zoneSearchResult = zoneSearch,
                    parkingZone = it,
                    timeWindow = timeWindow,
                    authority = authority,
                )
            }

            val result = CompositeParkingData(
                parkingEntities = emptyList(),
                zones = zones,
            )
            Single.just(Result.success(result))
        } else {
            // Only the missing ids are fetched; the cached lists go to the handler so the final
            // result still contains both.
            useCase.mapEntitiesRepository.getMapEntities(missingEntityIds)
                .flatMap(
                    MapEntitiesResponseHandler(
                        useCase,
                        parkingZonesFromCache,
                        authoritiesFromCache,
                        zonesMap,
                        timeWindow,
                    ),
                )
        }
    }
}

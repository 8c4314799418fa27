/*
 * Pairs the cached zones and authorities with the searched ids that the cache did not supply,
 * producing the Triple that ZoneEntitiesMapper consumes.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import io.reactivex.rxjava3.functions.BiFunction

internal class ZoneAuthorityIdsFilter(
    private val searchZoneIds: List<String>,
    private val searchAuthorityIds: List<String>,
) :
    BiFunction<List<ParkingZone>, List<Authority>, Triple<List<ParkingZone>, List<Authority>, List<String>>> {
    override fun apply(
        validParkingZonesFromCache: List<ParkingZone>,
        validAuthoritiesFromCache: List<Authority>,
    ): Triple<List<ParkingZone>, List<Authority>, List<String>> {
        val validAuthorityEntityIds = validAuthoritiesFromCache.map(Authority::entityId)
        val validZoneEntityIds = validParkingZonesFromCache.map(ParkingZone::entityId)
        val validEntityIds = validAuthorityEntityIds + validZoneEntityIds

        // Example: searched zones Z1 and Z2 plus authority A1, with Z1 and A1 cached, gives [Z2];
        // zone and authority ids share one lookup list, and duplicates in the search lists stay
        // duplicated.
        val missingEntityIds = (searchZoneIds + searchAuthorityIds).filter { it !in validEntityIds }

        return Triple(validParkingZonesFromCache, validAuthoritiesFromCache, missingEntityIds)
    }
}

/*
 * Works out which requested entity ids are missing from the cache, passing both cached lists
 * through unchanged alongside them, in the Triple order MapEntitiesFetcher destructures.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity

import io.reactivex.rxjava3.functions.BiFunction

class EntityIdsNotCached(private val entityIds: List<String>) :
    BiFunction<List<ParkingEntity>, List<Authority>, Triple<List<ParkingEntity>, List<Authority>, List<String>>> {
    override fun apply(
        validParkingEntitiesFromCache: List<ParkingEntity>,
        validAuthoritiesFromCache: List<Authority>
    ): Triple<List<ParkingEntity>, List<Authority>, List<String>> {
        // Example: ids [a, b, c] with authority a and parking entity c cached give [b]; order and
        // duplicates of entityIds are kept.
        val cachedEntityIds =
            validAuthoritiesFromCache.map { it.entityId } + validParkingEntitiesFromCache.map { it.entityId }
        // Only ids that are neither a cached authority nor a cached parking entity still need fetching
        val entityIdsNotSaved = entityIds.filterNot { it in cachedEntityIds }
        return Triple(validParkingEntitiesFromCache, validAuthoritiesFromCache, entityIdsNotSaved)
    }
}

/*
 * Keeps only the cached parking entities whose ETag matches the search result for their id and
 * whose operator context equals the filter's, then maps them to domain parking entities.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.mapper.mapToParkingEntities

import io.reactivex.rxjava3.functions.Function

/**
 * Filters cached parking entities by ETag and operator context, then maps to domain models.
 */
internal class ParkingEntityCacheFilter(
    private val parkingsMap: Map<String, ParkingSearchResult>,
    private val filterParams: FilterParams,
) : Function<List<CachedParkingEntity>, List<ParkingEntity>> {
    override fun apply(
        cachedParkingEntities: List<CachedParkingEntity>,
    ): List<ParkingEntity> {
        val valid = cachedParkingEntities.filter { cached ->
            val eTagMatches = cached.eTag == parkingsMap[cached.entityId]?.entityETag
            // A cached row with no operator context is always rejected, even when the filter's
            // context is null. A row stored under "A" is also dropped when "B" is requested.
            val operatorContextMatches = cached.operatorContext?.let {
                it == filterParams.operatorContext
            } ?: false
            // Both checks must pass, so a matching ETag is not enough once the operator context
            // differs.
            eTagMatches && operatorContextMatches
        }
        return valid.mapToParkingEntities()
    }
}

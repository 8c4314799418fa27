/*
 * Merges parking search results, authority data and an optional active-session search result into
 * one stream of composite map data. apply keys the search results and the authorities by entity id
 * and adds the active-session result when the search did not already return it. It then zips two
 * cache lookups with EntityIdsNotCached over the same id list and passes the zipped values to
 * MapEntitiesFetcher. With no ids at all it returns CompositeParkingData.EMPTY at once.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import java.util.Optional
import org.joda.time.DateTime
import org.joda.time.Duration

internal class FetchMapEntitiesMerge(
    private val currentActiveSessionEntityId: String?,
    private val useCase: FetchMapEntitiesUseCase,
    private val filterParams: FilterParams,
    private val timeWindow: TimeWindow,
    private val subscriptionStatus: SubscriptionStatus,
) :
    Function<Triple<Triple<List<ParkingSearchResult>, DateTime, Duration>, List<AuthorityEntityData>, Optional<ParkingSearchResult>>, SingleSource<Result<CompositeParkingData>>> {
    override fun apply(
        t:
        Triple<Triple<List<ParkingSearchResult>, DateTime, Duration>, List<AuthorityEntityData>, Optional<ParkingSearchResult>>,
    ): SingleSource<Result<CompositeParkingData>> {
        val (parkingSearchResults, authoritiesData, activeSessionParkingSearch) = t

        // Only the list is keyed here; the whole Triple, with its time and duration, goes on to
        // MapEntitiesFetcher.
        val parkingSearchResult = parkingSearchResults.first

        // associateBy keeps the last result for a repeated entityId.
        val validParkingEntitiesMapFromSearch = parkingSearchResult.associateBy { it.entityId }

        // Example: the search returns A and B, the active session is C and the Optional holds C,
        // so the map becomes A, B, C; if the active session is B, the extra map is empty and the
        // result stays A, B.
        val validParkingEntitiesMap = if (currentActiveSessionEntityId in validParkingEntitiesMapFromSearch.keys) {
            /* there's no need to create a parking search result for the active session parking entity
            if it was already returned by the parking search response */
            emptyMap()
        } else {
            activeSessionParkingSearch.getOrNull()?.let { mapOf(it.entityId to it) }.orEmpty()
        }.let { activeSessionParkingEntity -> validParkingEntitiesMapFromSearch + activeSessionParkingEntity }

        val validAuthoritiesMap = authoritiesData.associateBy { it.entityId }

        val validParkingEntityIds = validParkingEntitiesMap.keys.toList()
        val validAuthorityIds = validAuthoritiesMap.keys.toList()

        // Parking ids come first, then authority ids; the list is empty only when both maps are
        // empty.
        val missingEntityIds = validParkingEntityIds + validAuthorityIds

        // Read from the raw search list, so the added active-session result never appears here.
        val restrictedParkingEntityIds = parkingSearchResult
            .filter { it.parkingAllowed != ParkingAllowed.NO_PARKING }
            .map { it.entityId }

        val trackedMapEntities: Single<Result<CompositeParkingData>> =
            if (missingEntityIds.isEmpty()) {
                Single.just(Result.success(CompositeParkingData.EMPTY))
            } else {
                // zip emits only after all three sources succeed, and it errors if any one of them
                // fails.
                Single.zip(
                    useCase.fetchValidParkingEntitiesFromCache(
                        missingEntityIds,
                        validParkingEntitiesMap,
                        filterParams,
                    ),
                    useCase.fetchValidAuthoritiesFromCache(validAuthorityIds, validAuthoritiesMap),
                    EntityIdsNotCached(missingEntityIds),
                ).flatMap(
                    MapEntitiesFetcher(
                        useCase,
                        timeWindow,
                        restrictedParkingEntityIds,
                        missingEntityIds,
                        filterParams,
                        validParkingEntitiesMap,
                        parkingSearchResults,
                        subscriptionStatus,
                    ),
                )
            }

        return trackedMapEntities
    }
}

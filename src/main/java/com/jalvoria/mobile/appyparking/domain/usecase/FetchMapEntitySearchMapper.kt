/*
 * Turns a parking search response for one entity id into a Single of composite parking data. It
 * takes the first search result and asks the use case for the cached parking entities still valid
 * for it. It then flat-maps those entities into a FetchMapEntityZipMapper, which fetches the fresh
 * data and composes the result. The whole Triple, with its DateTime and Duration, is passed along
 * unchanged.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Maps a parking search response to a fully composed map entity result.
 */
internal class FetchMapEntitySearchMapper(
    private val entityId: String,
    private val useCase: FetchMapEntitiesUseCase,
    private val filterParams: FilterParams,
    private val timeWindow: TimeWindow,
    private val subscriptionStatus: SubscriptionStatus,
) : Function<
    Triple<
        List<ParkingSearchResult>,
        DateTime,
        Duration,
        >,
    SingleSource<out Result<CompositeParkingData>>,
    > {

    override fun apply(
        parkingSearchResults: Triple<
            List<ParkingSearchResult>,
            DateTime,
            Duration,
            >,
    ): SingleSource<out Result<CompositeParkingData>> {
        // Only the first search result is used. An empty list short-circuits to a successful EMPTY
        // result, without querying the cache or any repository.
        val parkingSearch = parkingSearchResults.first.firstOrNull()
            ?: return Single.just(Result.success(CompositeParkingData.EMPTY))

        // The entity id is passed both as the only id to look up and as the key of its search
        // result, so the cache query sees exactly this one result.
        return useCase.fetchValidParkingEntitiesFromCache(
            listOf(entityId),
            mapOf(entityId to parkingSearch),
            filterParams,
        ).flatMap(
            FetchMapEntityZipMapper(
                useCase = useCase,
                entityId = entityId,
                filterParams = filterParams,
                timeWindow = timeWindow,
                parkingSearch = parkingSearch,
                parkingSearchResults = parkingSearchResults,
                subscriptionStatus = subscriptionStatus,
            ),
        )
    }
}

/*
 * Builds composite parking data for one entity id. It fetches the entity's map entities, operating
 * hours and parking capabilities in parallel. It then zips them, together with the already
 * validated cached entities, through ParkingEntityComposer. FetchMapEntitySearchMapper creates one
 * instance per search with the chosen search result. Errors are converted into a failed Result
 * instead of travelling down the stream.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

import org.joda.time.DateTime
import org.joda.time.Duration

import timber.log.Timber

/**
 * Combines validated cached parking entities with the fetched map entities,
 * operating hours and parking capabilities into composite parking data.
 */
internal class FetchMapEntityZipMapper(
    private val useCase: FetchMapEntitiesUseCase,
    private val entityId: String,
    private val filterParams: FilterParams,
    private val timeWindow: TimeWindow,
    private val parkingSearch: ParkingSearchResult,
    private val parkingSearchResults: Triple<
        List<ParkingSearchResult>,
        DateTime,
        Duration,
        >,
    private val subscriptionStatus: SubscriptionStatus,
) : Function<List<ParkingEntity>, SingleSource<out Result<CompositeParkingData>>> {

    /**
     * The cached entities arrive already filtered and are not fetched again; they go straight to
     * the composer alongside the fresh data.
     */
    override fun apply(
        validParkingEntitiesFromCache: List<ParkingEntity>,
    ): SingleSource<out Result<CompositeParkingData>> {
        // Single.zip calls the composer only after all three sources have emitted. If one fails,
        // the whole zip fails. Operating hours are requested for the filter's operator context
        // starting at the time window's start.
        return Single.zip(
            useCase.mapEntitiesRepository.getMapEntities(listOf(entityId)),
            useCase.mapEntitiesRepository.getOperatingHoursByIds(
                listOf(entityId),
                filterParams.operatorContext,
                timeWindow.start,
            ),
            useCase.fetchParkingCapabilities(listOf(entityId)),
            ParkingEntityComposer(
                validParkingEntitiesFromCache,
                useCase,
                filterParams,
                parkingSearch,
                parkingSearchResults,
                subscriptionStatus,
            ),
        ).onErrorReturn { error ->
            Timber.e(error, "failed to fetch entity $entityId")
            // Errors from any fetch or from the composer are logged and emitted as a failed
            // Result, so subscribers receive a value rather than an error.
            Result.failure(error)
        }
    }
}

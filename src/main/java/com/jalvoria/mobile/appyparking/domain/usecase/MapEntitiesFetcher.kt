/*
 * Starts, for one set of cached entities and missing ids, the parallel lookups needed to build map
 * parking data and combines them with MapEntitiesAssembler. It takes the Triple built by
 * EntityIdsNotCached and returns a Single, fitting a flat-mapping step. Any error from a source or
 * the assembler is logged and turned into a failed Result, so the returned Single emits a value
 * rather than an error.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.Authority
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
 * entityIdsForAvailability is a separate list from entityIds and feeds only the realtime and
 * predicted availability lookups.
 */
class MapEntitiesFetcher(
    private val useCase: FetchMapEntitiesUseCase,
    private val timeWindow: TimeWindow,
    private val entityIdsForAvailability: List<String>,
    private val entityIds: List<String>,
    private val filterParams: FilterParams,
    private val parkingsMap: Map<String, ParkingSearchResult>,
    private val parkingSearchResults: Triple<List<ParkingSearchResult>, DateTime, Duration>,
    private val subscriptionStatus: SubscriptionStatus
) : Function<Triple<List<ParkingEntity>, List<Authority>, List<String>>, SingleSource<Result<CompositeParkingData>>> {
    override fun apply(t: Triple<List<ParkingEntity>, List<Authority>, List<String>>):
        SingleSource<Result<CompositeParkingData>> {
        // Destructuring order must follow EntityIdsNotCached's Triple: cached parking entities,
        // cached authorities, ids still missing.
        val (validParkingEntitiesFromCache, validAuthoritiesFromCache, entityIdsNotCached) = t
        // Map entities are fetched only for uncached ids; operating hours and capabilities for all ids
        return Single.zip(
            useCase.mapEntitiesRepository.getMapEntities(entityIdsNotCached),
            useCase.realtimeAvailabilitySource(timeWindow, entityIdsForAvailability),
            useCase.predictedAvailabilitySource(
                timeWindow,
                entityIdsForAvailability
            ),
            useCase.mapEntitiesRepository.getOperatingHoursByIds(entityIds, filterParams.operatorContext, timeWindow.start),
            useCase.fetchParkingCapabilities(entityIds),
            MapEntitiesAssembler(
                useCase, filterParams,
                validAuthoritiesFromCache, validParkingEntitiesFromCache,
                parkingsMap, parkingSearchResults,
                subscriptionStatus
            )
        ).onErrorReturn {
            // Single.zip emits once every source succeeds; the first error from a source or the
            // assembler cancels the rest and lands here.
            Timber.e(it, "failed to fetch entities")
            Result.failure(it)
        }
    }
}

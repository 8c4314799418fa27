/*
 * Combines the results of the parallel map-entity, availability, operating-hours and capability
 * lookups into the parking data shown on the map. Cached and freshly fetched entities are merged,
 * and each one with operating hours is joined with its search result, authority, availability and
 * capabilities. The fetched response is saved, and the joined list is passed through the use
 * case's map layer filters.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.Authority
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours

import io.reactivex.rxjava3.functions.Function5

import org.joda.time.DateTime
import org.joda.time.Duration

class MapEntitiesAssembler(
    private val useCase: FetchMapEntitiesUseCase,
    private val filterParams: FilterParams,
    private val validAuthoritiesFromCache: List<Authority>,
    private val validParkingEntitiesFromCache: List<ParkingEntity>,
    private val parkingsMap: Map<String, ParkingSearchResult>,
    private val parkingSearchResults: Triple<List<ParkingSearchResult>, DateTime, Duration>,
    private val subscriptionStatus: SubscriptionStatus,
) : Function5<
        Result<MapEntitiesResponse>,
        Result<List<RealtimeAvailability>>,
        Result<List<PredictedAvailability>>,
        Result<List<ParkingEntityOperatingHours>>,
        Map<String, List<String>>,
        Result<CompositeParkingData>> {
    /**
     * Parameter order must match the zip sources in MapEntitiesFetcher; ensureNoFailure unwraps
     * the four Results into the values destructured in that order, while parkingCapabilities is a
     * plain map and is not checked.
     */
    override fun apply(
        entitiesRes: Result<MapEntitiesResponse>,
        realtimeAvailabilityRes: Result<List<RealtimeAvailability>>,
        predictedAvailabilityRes: Result<List<PredictedAvailability>>,
        operatingHoursByIdsRes: Result<List<ParkingEntityOperatingHours>>,
        parkingCapabilities: Map<String, List<String>>,
    ): Result<CompositeParkingData> = ensureNoFailure(
        entitiesRes,
        realtimeAvailabilityRes,
        predictedAvailabilityRes,
        operatingHoursByIdsRes,
    ).let { (parkingsEntityMapResponse, realtimeAvailabilities, predictedAvailabilities, operatingHoursList) ->

        val fetchedParkingEntities = parkingsEntityMapResponse.parkingEntities.orEmpty()
        // Only the fetched response is saved, with the filter params; the cached lists are not
        // passed to the save.
        useCase.saveMapEntities(parkingsEntityMapResponse, filterParams)

        // Fetched authorities come first, so the find below picks a fetched authority over a
        // cached one with the same entityId.
        val authorities: List<Authority> =
            parkingsEntityMapResponse.authorities.orEmpty() + validAuthoritiesFromCache
        // Example: cached [A] plus fetched [B] gives [A, B]; if hours exist only for B, parkings
        // holds B alone.
        val parkingEntities = validParkingEntitiesFromCache + fetchedParkingEntities
        // Entities without operating hours are left out
        val parkings = parkingEntities.mapNotNull { entity ->
            val hoursForEntity =
                operatingHoursList.find { it.entityId == entity.entityId } ?: return@mapNotNull null

            // An entity absent from parkingsMap throws IllegalStateException, which
            // MapEntitiesFetcher turns into a failed Result; a missing authority or availability
            // stays null and missing capabilities become an empty list.
            CompositeParkingEntity(
                parkingsMap[entity.entityId]
                    ?: error("unexpected parkingEntity $entity"),
                entity,
                authorities.find { authority -> authority.entityId == entity.authorityId },
                parkingSearchResults.second,
                parkingSearchResults.third,
                realtimeAvailabilities.find { availability -> availability.entityId == entity.entityId },
                predictedAvailabilities.find { availability -> availability.entityId == entity.entityId },
                useCase.isOverMaxWalkingDistance(
                    parkingsMap[entity.entityId],
                    filterParams
                ),
                hoursForEntity,
                subscriptionStatus,
                filterParams.operatorContext,
                parkingCapabilities[entity.entityId].orEmpty()
            )
        }

        // Filters see the fully joined composites, not the raw entities.
        val filteredParkings = useCase.applyMapLayerFilters(parkings, filterParams)

        val zones = emptyList<CompositeZone>()
        // This combiner never builds a failed Result itself; errors thrown above reach
        // MapEntitiesFetcher's onErrorReturn instead.
        Result.success(CompositeParkingData(filteredParkings, zones))
    }
}

/*
 * Builds composite parking entities from cached entities plus those in a remote response,
 * attaching operating hours, capabilities and search context, then applies the map layer filters.
 * It serves as a three-way zip combiner over the map entities Result, the operating hours Result
 * and a capabilities map keyed by entity id. The output carries only parking entities and leaves
 * zones empty.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import io.reactivex.rxjava3.functions.Function3
import org.joda.time.DateTime
import org.joda.time.Duration

internal class ParkingEntityComposer(
    private val validParkingEntitiesFromCache: List<ParkingEntity>,
    private val useCase: FetchMapEntitiesUseCase,
    private val filterParams: FilterParams,
    private val parkingSearch: ParkingSearchResult?,
    private val parkingSearchResults: Triple<List<ParkingSearchResult>, DateTime, Duration>,
    private val subscriptionStatus: SubscriptionStatus,
) :
    Function3<Result<MapEntitiesResponse>, Result<List<ParkingEntityOperatingHours>>, Map<String, List<String>>, Result<CompositeParkingData>> {
    override fun apply(
        mapEntitiesResponse: Result<MapEntitiesResponse>,
        operatingHours: Result<List<ParkingEntityOperatingHours>>,
        parkingCapabilities: Map<String, List<String>>,
    ): Result<CompositeParkingData> {
        // Both Results are unwrapped together, and composing proceeds only from their success
        // values.
        val (mapEntities, parkingOperatingHours) =
            ensureNoFailure(mapEntitiesResponse, operatingHours)

        val validParkingEntitiesFromResponse =
            mapEntities.parkingEntities ?: emptyList()
        // Cached entities come first, so an entity in both lists is composed twice if it has
        // hours.
        val validParkingEntities =
            validParkingEntitiesFromCache + validParkingEntitiesFromResponse
        // Copying the property into a local val lets checkNotNull smart-cast it to non-null inside
        // the lambda.
        val parkingSearch = parkingSearch
        val (_, searchTime, walkingDistance) = parkingSearchResults

        // Example: entities A, B and C with hours for A and C only give two composites; B is
        // dropped without error.
        val compositeEntities =
            validParkingEntities.mapNotNull { parkingEntity ->
                parkingOperatingHours
                    .firstOrNull { it.entityId == parkingEntity.entityId }
                    ?.let { operatingHors ->

                        checkNotNull(parkingSearch) {
                            "unexpected parkingEntity $parkingEntity"
                        }

                        CompositeParkingEntity(
                            parkingSearchResult = parkingSearch,
                            parkingEntity = parkingEntity,
                            authority = null,
                            requestedStartTime = searchTime,
                            requestedDuration = walkingDistance,
                            realtimeAvailability = null,
                            predictedAvailability = null,
                            overMaxWalkingDistance =
                            useCase.isOverMaxWalkingDistance(parkingSearch, filterParams),
                            operatingHours = operatingHors,
                            subscriptionStatus = subscriptionStatus,
                            vehicleOperatorContext = filterParams.operatorContext,
                            capabilities = parkingCapabilities[parkingEntity.entityId].orEmpty(),
                        )
                    }
            }
        val filteredCompositeEntities =
            useCase.applyMapLayerFilters(compositeEntities, filterParams)

        val result = CompositeParkingData(
            parkingEntities = filteredCompositeEntities,
            zones = emptyList(),
        )
        return Result.success(result)
    }
}

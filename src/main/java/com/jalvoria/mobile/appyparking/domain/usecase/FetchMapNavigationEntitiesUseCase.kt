/*
 * Builds a nearest-first list of navigation destinations for the current viewport, time window and
 * filters. A viewport search runs first and keeps only full-session results. Their entity details
 * come from the local cache when the cached eTag and operator context still match, and from the
 * map entities repository otherwise. Freshly fetched entities and authorities are written back to
 * the cache. The merged list passes through the layer filters and is joined with the search
 * results to produce the distance and free-parking flag of each destination. Every error ends up
 * as a failed Result rather than an error signal.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.AddressFormatter
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByGeoJsonViewportQuery
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByViewportFilters
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.local.mapper.mapToCachedAuthorityEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToCachedParkingEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToParkingEntities
import com.jalvoria.mobile.appyparking.local.mapper.withCurrentOperatorContext
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Fetches the full-session parking entities in the viewport, nearest first, as navigation destinations.
 */
class FetchMapNavigationEntitiesUseCase(
    private val mapEntitiesSearchRepository: MapEntitiesSearchRepository,
    private val mapEntitiesRepository: MapEntitiesRepository
) {
    companion object {
        /**
         * Upper bound on how many search results are resolved into destinations; only the nearest
         * ones within this count are kept.
         */
        const val MAX_BAYS_MATRIX_QUERY_WITHOUT_DESTINATION = 24
    }

    /**
     * Chains search, cache lookup, remote fetch and mapping on a single Single; results are
     * processed on the computation scheduler after the search returns.
     */
    fun fetchMapNavigationEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        distanceCalculationLocation: LatLng?
    ): Single<Result<List<NavParkingEntity>>> =
        parkingSearchResults(
            SearchParkingByGeoJsonViewportQuery(
                viewport = viewportUpdate.viewport.toPolygon(),
                startTime = timeWindow.start,
                endTime = timeWindow.end,
                vehicleOperatorContext = filterParams.operatorContext,
                filters = SearchParkingByViewportFilters.fromFilterParams(filterParams),
                distanceCalculationLocation = distanceCalculationLocation
            )
        )
            .observeOn(Schedulers.computation())
            .flatMap { parkingSearchByViewport ->
                val (parkingSearchResults) = parkingSearchByViewport.ensureNoFailure()

                // Keyed by entityId so later lookups can recover distance, eTag and free-parking
                // data; if two results share an id, the later value wins under the earlier
                // position.
                val parkingsMap = parkingSearchResults
                    .filter {
                        it.parkingAllowed == ParkingAllowed.FULL_SESSION
                    }
                    .sortedBy { it.distance }
                    .take(MAX_BAYS_MATRIX_QUERY_WITHOUT_DESTINATION)
                    .associateBy { it.entityId }

                // These ids, at most 24, drive both the cache lookup and the remote request.
                val entityIdsInBounds = parkingsMap.keys.toList()

                // With no full-session results, neither the cache nor the remote repository is
                // called and an empty success is returned.
                if (entityIdsInBounds.isNotEmpty()) {
                    // The cache hits and the ids still missing from them travel on together as a
                    // pair; only the missing ids are requested remotely.
                    fetchValidParkingEntitiesFromCache(
                        entityIds = entityIdsInBounds,
                        parkingsMap = parkingsMap,
                        filterParams = filterParams
                    )
                        .map { validCachedEntities ->
                            validCachedEntities to entityIdsInBounds.filter { it !in validCachedEntities.map { ve -> ve.entityId } }
                        }
                        .flatMap { cached ->
                            mapEntitiesRepository
                                .getMapEntities(cached.second)
                                .map { mapEntitiesWithAuthorities ->
                                    val entities = mapEntitiesWithAuthorities.ensureNoFailure()
                                    // A null entity list counts as empty, so cached entities alone
                                    // can still produce results.
                                    val parkingEntities = entities.parkingEntities ?: emptyList()
                                    // Runs before the layer filters, so entities hidden by the
                                    // current toggles are still cached for later queries.
                                    saveMapEntities(entities, filterParams)
                                    Result.success(
                                        applyMapLayerFilters(
                                            cached.first + parkingEntities,
                                            filterParams
                                        ).map {
                                            // A null point throws here, and the onErrorReturn
                                            // below turns that into a failed Result for the whole
                                            // list.
                                            val entityPoint = it.point!!
                                            val address = AddressFormatter.formatStreet(it.address)
                                            // Entities are looked up by the ids that came from
                                            // this map's keys; an entity with any other id throws
                                            // and also ends as a failure.
                                            val parkingSearchResult = parkingsMap[it.entityId]!!

                                            NavParkingEntity(
                                                location = entityPoint,
                                                address = address,
                                                distance = parkingSearchResult.distance,
                                                entityType = it.entityType,
                                                isFreeParking = parkingSearchResult.isFreeParking(
                                                    defaultValue = false
                                                )
                                            )
                                        }
                                    )
                                }
                                .onErrorReturn {
                                    // Failures from the remote fetch or the mapping become a
                                    // Result here, so the outer handler only sees errors from the
                                    // search or the cache.
                                    Result.failure(it)
                                }
                        }
                } else {
                    Single.just(
                        Result.success(emptyList())
                    )
                }
            }
            .onErrorReturn {
                // Covers a failed search result, which ensureNoFailure rethrows, and any cache
                // lookup error.
                Result.failure(it)
            }

    /**
     * Returns cached entities that are still current: the eTag must equal the one from the latest
     * search and the operator context must match the active filter.
     */
    private fun fetchValidParkingEntitiesFromCache(
        entityIds: List<String>,
        parkingsMap: Map<String, ParkingSearchResult>,
        filterParams: FilterParams
    ): Single<List<ParkingEntity>> {
        // Split the ids into batches of 999 per cache query
        val batchEntityIdsMap = entityIds.groupBy {
            // Batch index is position divided by 999, so 2000 ids give batches 0, 1 and 2 of sizes
            // 999, 999 and 2; indexOf relies on the ids being unique, which the map keys
            // guarantee.
            entityIds.indexOf(it) / 999
        }

        // flatMap may merge the batch results in any order, so the flattened list is not
        // guaranteed to follow the input id order.
        return Flowable.fromIterable(batchEntityIdsMap.keys)
            .flatMap {
                mapEntitiesRepository.getCachedParkingEntities(
                    entityIds = batchEntityIdsMap[it]!!
                )
                    .map { validParkingEntities ->
                        validParkingEntities.filter { cachedParkingEntity ->
                            cachedParkingEntity.eTag == parkingsMap[cachedParkingEntity.entityId]?.entityETag
                                &&
                                cachedParkingEntity.operatorContext == filterParams.operatorContext
                        }.let { validParkingEntities ->
                            validParkingEntities.mapToParkingEntities()
                        }
                    }
                    .toFlowable()
            }
            .toList()
            .map {
                // Turns the per-batch lists into one list; an empty cache gives an empty list
                // rather than an error.
                it.flatten()
            }
    }

    /**
     * The Triple also carries a DateTime and a Duration, but the caller only destructures the
     * result list.
     */
    private fun parkingSearchResults(
        searchParkingByViewportQuery: SearchParkingByGeoJsonViewportQuery
    ): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>> =
        mapEntitiesSearchRepository.parkingSearchByViewport(
            searchParkingByViewportQuery
        )

    /**
     * Saving happens as a side effect inside the stream and is not awaited as a separate step.
     */
    private fun saveMapEntities(
        mapEntityResponse: MapEntitiesResponse,
        filterParams: FilterParams
    ) {
        val parkingEntities = mapEntityResponse.parkingEntities ?: emptyList()
        val authorities = mapEntityResponse.authorities ?: emptyList()
        // Stored on each cached parking entity so the cache check above rejects entries saved
        // under another operator context.
        val operatorContext = filterParams.operatorContext

        // Each save is skipped when its list is empty.
        if (parkingEntities.isNotEmpty()) {
            mapEntitiesRepository.saveParkingEntities(
                parkingEntities
                    .mapToCachedParkingEntities()
                    .withCurrentOperatorContext(operatorContext)
            )
        }

        if (authorities.isNotEmpty()) {
            mapEntitiesRepository.saveAuthorities(
                authorities.mapToCachedAuthorityEntities()
            )
        }
    }

    private fun applyMapLayerFilters(
        entities: List<ParkingEntity>,
        filterParams: FilterParams
    ) = entities.filter {
        // Removes an entity only when its prioritized type is a loading, disabled or electric bay
        // and that layer's toggle is off; for example, with showEVCharging false, ELECTRIC_BAY
        // entities are dropped while every other type is kept.
        !(
            (!filterParams.showLoading && it.prioritizedOnStreetParkingType ==
                OnStreetParkingType.LOADING_BAY) ||
                (
                    !filterParams.showBlueBadge && it.prioritizedOnStreetParkingType ==
                        OnStreetParkingType.DISABLED_BAY
                    ) ||
                (!filterParams.showEVCharging && it.prioritizedOnStreetParkingType ==
                    OnStreetParkingType.ELECTRIC_BAY)
            )
    }
}

/*
 * Builds the parking map's data for a viewport. It runs remote searches for parkings or zones
 * together with authorities, reads matching entities from the local cache and filters them by the
 * user's layer settings. fetchMapEntities picks a bay path or a zone path by view type. Each path
 * zips several remote calls, moves to the computation scheduler and passes the results to helper
 * functions. Those helpers receive this use case, so they can call its internal cache, save,
 * availability and filter methods. Errors are returned as Result.failure instead of stream errors.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import android.location.Location
import com.jalvoria.mobile.appyparking.BuildConfig
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.domain.model.AuthorityEntityData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingSearchResult
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchParkingQuoteByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByGeoJsonViewportQuery
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByViewportFilters
import com.jalvoria.mobile.appyparking.domain.model.viewport.ZoneSearchViewport
import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneSearchResult
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.local.mapper.mapToCachedAuthorityEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToCachedParkingEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToCachedParkingZones
import com.jalvoria.mobile.appyparking.local.mapper.withCurrentOperatorContext
import com.jalvoria.mobile.appyparking.ui.main.MapViewType
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isRedRouteBay
import com.jalvoria.mobile.appyparking.ui.main.mapper.bay.isSpecialParking
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Instant
import timber.log.Timber

/**
 * mapEntitiesRepository is internal rather than private, so helpers in the module that are handed
 * this instance can reach the cache directly.
 */
class FetchMapEntitiesUseCase(
    private val mapEntitiesSearchRepository: MapEntitiesSearchRepository,
    internal val mapEntitiesRepository: MapEntitiesRepository,
    private val availabilityRepository: AvailabilityRepository,
) {
    /**
     * Returns one Result for the whole viewport. Any error from the remote searches, cache reads
     * or merge steps is caught by the final onErrorReturn, logged, and emitted as Result.failure
     * instead of terminating the Single with an error.
     */
    fun fetchMapEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        distanceCalculationLocation: LatLng?,
        subscriptionStatus: SubscriptionStatus,
        shouldTransformViewport: Boolean,
        viewType: MapViewType,
        currentActiveSessionEntityId: String? = null,
    ): Single<Result<CompositeParkingData>> {
        // Only the parking search uses the transformed polygon. The zone query and the authority
        // search below take the untransformed viewportUpdate.viewport, so the areas searched can
        // differ when shouldTransformViewport is true.
        val viewportPolygon = viewportUpdate.viewport
            .run {
                if (shouldTransformViewport) {
                    truncateViewportToMaxWidth().addDistanceEachSideOfViewport()
                } else {
                    this
                }
            }
            .toPolygon()
        val viewportQuery = SearchParkingByGeoJsonViewportQuery(
            viewport = viewportPolygon,
            startTime = timeWindow.start,
            endTime = timeWindow.end,
            vehicleOperatorContext = filterParams.operatorContext,
            filters = SearchParkingByViewportFilters
                .fromFilterParams(filterParams),
            distanceCalculationLocation = distanceCalculationLocation,
        )
        // Zones are searched for the whole calendar day of the window start, not the requested
        // window. For example, a start at 14:30 gives 00:00:00.000 to 23:59:59.000 of that same
        // day, whatever the window end is.
        val zoneQuery = ZoneSearchViewport(
            viewport = viewportUpdate.viewport.toPolygon(),
            startTime = timeWindow.start.withTime(0,0,0,0),
            endTime = timeWindow.start.withTime(23,59,59,0),
        )
        // The bay path zips three sources: the parking search, the authority search and an
        // optional quote for the active session entity. The merge step then runs on the
        // computation thread.
        return if (viewType.isBayContent) {
            Single
                .zip(
                    parkingSearchResults(viewportQuery),
                    authoritySearchResults(viewportUpdate.viewport),
                    fetchActiveSessionEntityIdQuoteIfNeeded(
                        currentActiveSessionEntityId,
                        viewportQuery
                    ),
                    MapEntitiesCombiner
                )
                .observeOn(Schedulers.computation())
                .flatMap(
                    FetchMapEntitiesMerge(
                        currentActiveSessionEntityId,
                        this,
                        filterParams,
                        timeWindow,
                        subscriptionStatus
                    )
                )
        } else {
            // The zone path zips only zones and authorities, because zone view uses neither a
            // parking quote nor an active session lookup.
            Single
                .zip(
                    zoneSearchResults(zoneQuery),
                    authoritySearchResults(viewportUpdate.viewport),
                    ZonesAndAuthoritiesCombiner
                )
                .observeOn(Schedulers.computation())
                .flatMap { (zones, authorities) ->
                    val zonesMap = zones.associateBy { it.entityId }
                    // Ids come from the map keys, so a zone id that appears twice in the search
                    // results is looked up in the cache only once. The last result with that id is
                    // the one kept in zonesMap.
                    val zonesIds = zonesMap.keys.toList()
                    val authoritiesMap = authorities.associateBy { it.entityId }
                    val authoritiesIds = authoritiesMap.keys.toList()
                    // With no zones in view the result is EMPTY straight away, and no cache read
                    // happens, even if authorities were found.
                    if (zonesIds.isEmpty()) {
                        Single.just(Result.success(CompositeParkingData.EMPTY))
                    } else {
                        // Cached zones and cached authorities are read in parallel.
                        // ZoneAuthorityIdsFilter combines them with the id lists, and
                        // ZoneEntitiesMapper finishes the mapping with access to this use case and
                        // the original search results.
                        Single
                            .zip(
                                fetchValidParkingZonesFromCache(
                                    zonesIds,
                                    zonesMap
                                ),
                                fetchValidAuthoritiesFromCache(
                                    authoritiesIds,
                                    authoritiesMap
                                ),
                                ZoneAuthorityIdsFilter(
                                    zonesIds,
                                    authoritiesIds
                                )
                            )
                            .flatMap(
                                ZoneEntitiesMapper(
                                    this,
                                    zonesMap,
                                    timeWindow
                                )
                            )
                            .onErrorReturn { throwable ->
                                Timber.e(throwable, "failed to fetch entities")
                                // This inner handler catches cache and mapping failures on the
                                // zone path. The outer handler below only sees errors raised
                                // before this point.
                                Result.failure(throwable)
                            }
                    }
                }
        }
            .onErrorReturn { throwable ->
                Timber.e(throwable, "failed to fetch data")
                Result.failure(throwable)
            }
    }

    /**
     * Gets a quote for exactly one entity id over the given window and maps it the same way as the
     * search path, with this use case passed to the mapper.
     */
    fun fetchMapEntity(
        entityId: String,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        subscriptionStatus: SubscriptionStatus,
    ): Single<Result<CompositeParkingData>> {
        val quoteRequest = FetchParkingQuoteByIdsRequest(
            ids = listOf(entityId),
            startTime = timeWindow.start,
            endTime = timeWindow.end,
            vehicleOperatorContext = filterParams.operatorContext,
        )
        return mapEntitiesSearchRepository
            .fetchParkingQuoteByIds(quoteRequest)
            .map(ParkingSearchResultsUnwrapper)
            .observeOn(Schedulers.computation())
            .flatMap(
                FetchMapEntitySearchMapper(
                    entityId,
                    this,
                    filterParams,
                    timeWindow,
                    subscriptionStatus,
                )
            )
    }

    fun fetchAllAuthorityIdsFromCache() = mapEntitiesRepository.getAllCachedAuthoritiesIds()

    /**
     * Reads the cached authorities for the given ids, then filters them against the authorities
     * just returned by the remote search.
     */
    internal fun fetchValidAuthoritiesFromCache(
        authorityIds: List<String>,
        authoritiesMap: Map<String, AuthorityEntityData>,
    ) = mapEntitiesRepository
        .getCachedAuthorities(authorityIds)
        .map(AuthorityCacheFilter(authoritiesMap))

    /**
     * Cache reads are split into chunks. groupBy keys each id by the position of its first
     * occurrence divided by 999, so 2,500 distinct ids give chunks 0, 1 and 2 holding 999, 999 and
     * 502 ids. A duplicate id falls into the chunk of its first occurrence. Flowable.flatMap may
     * interleave the chunks, so the order of the flattened list is not tied to the input order.
     */
    internal fun fetchValidParkingEntitiesFromCache(
        parkingEntityIds: List<String>,
        parkingsMap: Map<String, ParkingSearchResult>,
        filterParams: FilterParams,
    ): Single<List<ParkingEntity>> {
        // Ids are read from the cache in batches of 999
        val mapOfIds = parkingEntityIds
            .groupBy { parkingEntityIds.indexOf(it) / 999 }
        return Flowable.fromIterable(mapOfIds.keys)
            .flatMap { chunkIndex ->
                mapEntitiesRepository.getCachedParkingEntities(mapOfIds.getValue(chunkIndex))
                    .map(ParkingEntityCacheFilter(parkingsMap, filterParams))
                    .toFlowable()
            }
            .toList()
            .map(FlattenParkingEntities)
    }

    /**
     * Chunked exactly like the parking entity read: up to 999 ids per cache query. Each chunk is
     * filtered against zonesMap, and the per-chunk lists are then flattened into one list.
     */
    private fun fetchValidParkingZonesFromCache(
        parkingZonesIds: List<String>,
        zonesMap: Map<String, ZoneSearchResult>,
    ): Single<List<ParkingZone>> {
        // Ids are read from the cache in batches of 999
        val mapOfIds = parkingZonesIds
            .groupBy { parkingZonesIds.indexOf(it) / 999 }
        return Flowable.fromIterable(mapOfIds.keys)
            .flatMap { chunkIndex ->
                mapEntitiesRepository.getCachedParkingZones(mapOfIds.getValue(chunkIndex))
                    .map(ParkingZoneCacheFilter(zonesMap))
                    .toFlowable()
            }
            .toList()
            .map(FlattenParkingZones)
    }

    /**
     * A null list in the response counts as empty, and an empty list triggers no save call.
     * Parking entities are stamped with the current operator context before they are cached, and
     * authorities are cached as they are.
     */
    internal fun saveMapEntities(
        mapEntityResponse: MapEntitiesResponse,
        filterParams: FilterParams,
    ) {
        val parkings = mapEntityResponse.parkingEntities ?: emptyList()
        val authorities = mapEntityResponse.authorities ?: emptyList()
        if (parkings.isNotEmpty()) {
            mapEntitiesRepository.saveParkingEntities(
                parkings
                    .mapToCachedParkingEntities()
                    .withCurrentOperatorContext(filterParams.operatorContext)
            )
        }
        if (authorities.isNotEmpty()) {
            mapEntitiesRepository.saveAuthorities(authorities.mapToCachedAuthorityEntities())
        }
    }

    /**
     * Same null and empty handling as saveMapEntities, but zones are cached without an operator
     * context.
     */
    internal fun saveParkingZones(mapEntityResponse: MapEntitiesResponse) {
        val parkingZones = mapEntityResponse.zones ?: emptyList()
        val authorities = mapEntityResponse.authorities ?: emptyList()
        if (parkingZones.isNotEmpty()) {
            mapEntitiesRepository.saveParkingZones(parkingZones.mapToCachedParkingZones())
        }
        if (authorities.isNotEmpty()) {
            mapEntitiesRepository.saveAuthorities(authorities.mapToCachedAuthorityEntities())
        }
    }

    /**
     * Realtime data is fetched only when the window starts less than 60 minutes from now. For
     * example, a start 30 minutes ahead queries the repository, while a start 2 hours ahead
     * returns an empty success. A repository error also becomes an empty success, so missing
     * availability never fails the map.
     */
    internal fun realtimeAvailabilitySource(
        timeWindow: TimeWindow,
        validBaysIds: List<String>,
    ): Single<Result<List<RealtimeAvailability>>> {
        return if (timeWindow.start.isBefore(Instant.now().plus(Duration.standardMinutes(60)))) {
            availabilityRepository
                .getRealtimeAvailability(validBaysIds)
                .onErrorReturnItem(Result.success(emptyList()))
        } else {
            Single.just(
                Result.success(emptyList())
            )
        }
    }

    internal fun predictedAvailabilitySource(
        timeWindow: TimeWindow,
        validBaysIds: List<String>,
    ): Single<Result<List<PredictedAvailability>>> {
        // Predicted data needs the build flag and a start more than 60 minutes ahead, so it never
        // overlaps the realtime case. A start exactly 60 minutes from now gets neither source.
        // Errors fall back to an empty success.
        return if (BuildConfig.APPY_ENABLE_AVAILABILITY && timeWindow.start.isAfter(Instant.now().plus(Duration.standardMinutes(60)))) {
            availabilityRepository
                .getPredictedAvailability(
                    entityIds = validBaysIds,
                    date = timeWindow.start,
                )
                .onErrorReturnItem(Result.success(emptyList()))
        } else {
            Single.just(Result.success(emptyList()))
        }
    }

    private fun parkingSearchResults(
        viewportQuery: SearchParkingByGeoJsonViewportQuery,
    ): Single<Result<Triple<List<ParkingSearchResult>, DateTime, Duration>>> {
        return mapEntitiesSearchRepository.parkingSearchByViewport(viewportQuery)
    }

    /**
     * A quote for the active session entity is requested only when an id is present and paid
     * parking is excluded. A null excludePaidParking counts as not excluded. Every other case, and
     * any lookup error, yields Optional.empty().
     */
    private fun fetchActiveSessionEntityIdQuoteIfNeeded(
        currentActiveSessionEntityId: String?,
        viewportQuery: SearchParkingByGeoJsonViewportQuery,
    ): Single<Optional<ParkingSearchResult>> {
        return if (currentActiveSessionEntityId.isNullOrEmpty() ||
            viewportQuery.filters.excludePaidParking != true
        ) {
            Single.just(Optional.empty())
        } else {
            val quoteRequest = FetchParkingQuoteByIdRequest(
                entityId = currentActiveSessionEntityId,
                startTime = viewportQuery.startTime,
                endTime = viewportQuery.endTime,
                vehicleOperatorContext = viewportQuery.vehicleOperatorContext,
            )
            mapEntitiesSearchRepository.fetchParkingQuoteById(quoteRequest)
                .map(OptionalParkingSearchResultMapper)
                .onErrorReturnItem(Optional.empty())
        }
    }


    private fun zoneSearchResults(
        zoneQuery: ZoneSearchViewport,
    ): Single<Result<List<ZoneSearchResult>>> {
        return mapEntitiesSearchRepository.zoneSearchByViewport(zoneQuery)
    }

    /**
     * Builds a viewport with all four corners on the current location at zoom 18. It searches
     * authorities there, then fetches each found authority again by id and zips those calls into
     * one list.
     */
    fun authorityForLocationResult(currentLocation: Location) =
        mapEntitiesSearchRepository.fetchAuthoritiesByViewPort(
            Viewport(
                northEast = currentLocation.toPoint(),
                southEast = currentLocation.toPoint(),
                southWest = currentLocation.toPoint(),
                northWest = currentLocation.toPoint(),
                zoom = 18.0,
            )
        )
            .map(AuthorityEntityDataUnwrapper)
            .flatMap { authorities ->
                Single.zip(
                    authorities.map {
                        mapEntitiesSearchRepository.fetchAuthorityById(it.entityId)
                    },
                    AuthorityListCollector
                )
            }.map(AuthorityListIdentity)

    private fun authoritySearchResults(
        viewport: Viewport,
    ): Single<Result<List<AuthorityEntityData>>> {
        return mapEntitiesSearchRepository
            .fetchAuthoritiesByViewPort(viewport)
    }

    /**
     * A failed capabilities lookup gives an empty map instead of an error, so callers must treat
     * missing ids as having no capabilities.
     */
    internal fun fetchParkingCapabilities(ids: List<String>): Single<Map<String, List<String>>> {
        return mapEntitiesRepository
            .fetchCapabilitiesByIds(ids)
            .map(FetchParkingCapabilitiesMapper)
            .onErrorReturnItem(emptyMap())
    }

    // Walking distance assumes 80 metres per minute
    private fun transformMinutesToDistanceMeters(value: Int): Int {
        // At 80 metres per minute, 5 minutes maps to 400 metres.
        return value * 80
    }

    /**
     * True only when a result with a known distance exists and the walking limit is between 1 and
     * 9 minutes. For example, with a 5-minute limit a distance of 450 exceeds 400 metres and
     * returns true. A limit of 0 or 10 and above never marks anything as over, and a null result
     * or distance returns false.
     */
    internal fun isOverMaxWalkingDistance(parkingSearchResult: ParkingSearchResult?, parkingFilters: FilterParams): Boolean {
        parkingSearchResult?.let {
            it.distance?.let { distance ->
                return parkingFilters.walkingDistanceMinutes in 1..9 &&
                    distance > transformMinutesToDistanceMeters(parkingFilters.walkingDistanceMinutes)
            }
        }
        return false
    }

    internal fun applyMapLayerFilters(
        listToFilter: List<CompositeParkingEntity>,
        filterParams: FilterParams,
    ): List<CompositeParkingEntity> {
        // Keeps a bay only if no rule below rejects it. The first rule that matches drops the bay.
        return buildList {
            listToFilter.forEach { bay ->
                val parkingAllowed by lazy(ParkingAllowedFunction(bay))

                // Banned bays are split by red route status. Ordinary no-parking bays follow
                // showNoParking, while red route bays follow showNoStopping.
                if (!filterParams.showNoParking &&
                    parkingAllowed == ParkingAllowed.NO_PARKING &&
                    !isRedRouteBay(bay)
                ) {
                    return@forEach
                }

                if (!filterParams.showNoStopping &&
                    parkingAllowed == ParkingAllowed.NO_PARKING &&
                    isRedRouteBay(bay)
                ) {
                    return@forEach
                }

                // When park-later is hidden, these bays are dropped here, so the free and paid
                // rules further down only affect them while showParkLater is on.
                if (!filterParams.showParkLater &&
                    parkingAllowed == ParkingAllowed.PARK_LATER_NO_PARKING
                ) {
                    return@forEach
                }

                // The loading, blue badge and EV rules look only at the bay's prioritized
                // on-street type, not at whether parking is allowed.
                if (!filterParams.showLoading &&
                    bay.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.LOADING_BAY
                ) {
                    return@forEach
                }

                if (!filterParams.showBlueBadge &&
                    bay.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.DISABLED_BAY
                ) {
                    return@forEach
                }

                if (!filterParams.showEVCharging &&
                    bay.parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.ELECTRIC_BAY
                ) {
                    return@forEach
                }

                // The free and paid rules split park-later bays by whether the next differing
                // period is free. Bays that isSpecialParking flags for the operator context are
                // never dropped by these two rules.
                if (!filterParams.showFreeParking &&
                    parkingAllowed == ParkingAllowed.PARK_LATER_NO_PARKING &&
                    bay.isNextDifferentPeriodFree &&
                    !isSpecialParking(bay, filterParams.operatorContext)
                ) {
                    return@forEach
                }

                if (!filterParams.showPaidParking &&
                    parkingAllowed == ParkingAllowed.PARK_LATER_NO_PARKING &&
                    !bay.isNextDifferentPeriodFree &&
                    !isSpecialParking(bay, filterParams.operatorContext)
                ) {
                    return@forEach
                }

                add(bay)
            }
        }
    }

}

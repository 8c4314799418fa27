/*
 * Implements MapEntitiesRepository by sending id-based lookups to JalvoRiaApi and cache reads and
 * writes to ParkingDao. Each remote method turns the API response into a Result through
 * mapToKotlinResult. Two of the three remote lookups return success early on an empty id list. The
 * cache methods hold no state of their own and pass their arguments through unchanged. Saves
 * return Unit, while reads return a one-shot Single or, for all entities, a continuing Observable.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.capability.FetchCapabilitiesByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.FetchOperatingHoursByIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.local.dao.ParkingDao
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import com.jalvoria.mobile.appyparking.network.MapEntitiesRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

/**
 * Remote calls go through JalvoRiaApi and reach callers as Result values. Cache reads and writes go
 * straight to ParkingDao, with no network fallback and no merging.
 */
class MapEntitiesRepositoryImpl(
    private val api: JalvoRiaApi,
    private val parkingDao: ParkingDao
) : MapEntitiesRepository {

    override fun getMapEntities(entityIds: List<String>): Single<Result<MapEntitiesResponse>> {
        // An empty id list answers locally with success(MapEntitiesResponse.EMPTY), so no request
        // reaches the API; for example, [] yields EMPTY, while ["a"] makes one network call.
        if (entityIds.isEmpty()) {
            return Single.just(Result.success(MapEntitiesResponse.EMPTY))
        }
        return api.getMapEntities(MapEntitiesRequest(entityIds))
            .mapToKotlinResult { it.result }
    }

    override fun getOperatingHoursByIds(
        entityIds: List<String>,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime
    ): Single<Result<List<ParkingEntityOperatingHours>>> {
        // The empty-list shortcut works the same way here: no ids gives success with an empty list
        // and makes no API call.
        if (entityIds.isEmpty()) {
            return Single.just(Result.success(emptyList()))
        }
        return api.fetchOperatingHoursByIds(
            FetchOperatingHoursByIdsRequest(
                entityIds,
                vehicleOperatorContext,
                date.toLocalDate()
            )
        )
            .mapToKotlinResult {
                it.result
            }
    }

    // Local cache operations
    override fun getCachedParkingEntities(entityIds: List<String>): Single<List<CachedParkingEntity>> {
        // The read returns a Single of whatever rows the DAO finds for these ids, so ids missing
        // from the cache fall out of the result and never trigger a fetch.
        return parkingDao.getParkingEntitiesByIds(entityIds)
    }

    /**
     * The call returns nothing, so this signature reports neither completion nor failure of the
     * write to the caller.
     */
    override fun saveParkingEntities(parkingEntities: List<CachedParkingEntity>) {
        parkingDao.saveParkingEntities(parkingEntities)
    }

    override fun getCachedParkingZones(entityIds: List<String>): Single<List<CachedParkingZone>> {
        return parkingDao.getParkingZonesByIds(entityIds)
    }

    override fun saveParkingZones(parkingZones: List<CachedParkingZone>) {
        parkingDao.saveParkingZones(parkingZones)
    }

    override fun getCachedAuthorities(entityIds: List<String>): Single<List<CachedAuthorityEntity>> {
        return parkingDao.getCachedAuthoritiesByIds(entityIds)

    }

    /**
     * Only the ids are returned, not whole authority rows.
     */
    override fun getAllCachedAuthoritiesIds(): Single<List<String>> {
        return parkingDao.getAllCachedAuthoritiesIds()
    }

    override fun saveAuthorities(authorities: List<CachedAuthorityEntity>) {
        parkingDao.saveAuthorities(authorities)
    }

    /**
     * This remote call has no empty-list shortcut, so an empty ids list is still sent to the API.
     */
    override fun fetchCapabilitiesByIds(ids: List<String>): Single<Result<Map<String, List<String>>>> {
        return api.fetchCapabilitiesByIds(FetchCapabilitiesByIdsRequest(ids))
            .mapToKotlinResult { it.result }
    }

    /**
     * Unlike the one-shot Single reads, this hands back the DAO's Observable, which can emit again
     * over time.
     */
    override fun observeAllEntities(): Observable<List<CachedParkingEntity>> {
        return parkingDao.observeAllParkingEntities()
    }
}

/*
 * Defines map-entity data access in two layers. Cached authorities, parking entities and zones are
 * read and saved locally. Remote calls look up map entities, operating hours and capabilities by
 * id. Cached reads emit plain values, while remote calls wrap results in a kotlin Result.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.Result
import org.joda.time.DateTime

interface MapEntitiesRepository {
    /**
     * Unlike the other reads, this returns an Observable, so its type allows repeated emissions of
     * the entity list.
     */
    fun observeAllEntities(): Observable<List<CachedParkingEntity>>

    fun getAllCachedAuthoritiesIds(): Single<List<String>>

    fun getCachedAuthorities(entityIds: List<String>): Single<List<CachedAuthorityEntity>>

    fun getCachedParkingEntities(entityIds: List<String>): Single<List<CachedParkingEntity>>

    fun getCachedParkingZones(entityIds: List<String>): Single<List<CachedParkingZone>>

    /**
     * Takes a list of ids and returns one combined MapEntitiesResponse rather than a list.
     */
    fun getMapEntities(entityIds: List<String>): Single<Result<MapEntitiesResponse>>

    /**
     * Hours are requested for the given operator context (the request carries it as given).
     */
    fun getOperatingHoursByIds(
        entityIds: List<String>,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime,
    ): Single<Result<List<ParkingEntityOperatingHours>>>

    fun fetchCapabilitiesByIds(ids: List<String>): Single<Result<Map<String, List<String>>>>

    /**
     * The save methods return nothing, so callers get no completion or error signal from them.
     */
    fun saveAuthorities(authorities: List<CachedAuthorityEntity>)

    fun saveParkingEntities(parkingEntities: List<CachedParkingEntity>)

    fun saveParkingZones(parkingZones: List<CachedParkingZone>)
}

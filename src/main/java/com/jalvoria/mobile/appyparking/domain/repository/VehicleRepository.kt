package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface VehicleRepository {

    //----------- API -----------//
    fun fetchVehicles(): Single<Result<List<Vehicle>>>

    /**
     * Replaces the default vehicle in the backend.
     */
    fun changeDefaultVehicle(id: String): Single<Result<Unit>>

    /**
     * Replaces/Sets the description of the vehicle indicated by its id.
     */
    fun changeVehicleDescription(
        id: String,
        description: String,
    ): Single<Result<Unit>>

    /**
     * Registers a new vehicle for the current user
     */
    fun registerVehicle(
        id: String,
        description: String,
        optInBarrierIntegration: Boolean,
    ): Single<Result<Unit>>

    /**
     * Completely removes a registered vehicle via its id.
     */
    fun unregisterVehicle(id: String): Single<Result<Unit>>

    /**
     * Opts in the vehicle via its id into barrier integration.
     */
    fun optInBarrierIntegration(id: String): Single<Result<Unit>>

    /**
     * Opts out the vehicle via its id from barrier integration.
     */
    fun optOutBarrierIntegration(id: String): Single<Result<Unit>>


    //----------- Local -----------//
    fun saveVehiclesToLocal(vehicles: List<VehicleEntity>)

    /**
     * Takes entity ids and removes only the listed vehicles, unlike deleteAllVehiclesFromLocal.
     */
    fun deleteVehiclesFromLocal(deletedEntityIds: List<String>)

    fun fetchVehiclesFromLocal(): Observable<List<VehicleEntity>>

    /**
     * Returns a Maybe, so callers must handle completion with no vehicle for an unknown id.
     */
    fun fetchVehicleWithIdFromLocal(vehicleId: String): Maybe<VehicleEntity>

    /**
     * Also a Maybe, so callers must handle there being no default vehicle.
     */
    fun getDefaultVehicle(): Maybe<VehicleEntity>

    /**
     * Returns a plain list rather than a stream, so the work runs on the caller's thread and
     * blocks it.
     */
    fun fetchVehiclesFromLocalSynchronously(): List<VehicleEntity>

    fun deleteAllVehiclesFromLocal()
}

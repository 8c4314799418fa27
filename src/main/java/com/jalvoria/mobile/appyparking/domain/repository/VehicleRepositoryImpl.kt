/*
 * Bridges the remote user API and the local vehicle DAO. Each remote write is turned into a Kotlin
 * Result by mapToKotlinResult, and only a successful Result is mirrored into the local store,
 * after which that same Result is emitted again. A failed Result passes through with no local
 * change. Registration and removal also keep a default vehicle locally. The local-only methods
 * forward straight to the DAO.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.core.util.mapToKotlinResult
import com.jalvoria.mobile.appyparking.domain.model.vehicle.ChangeDefaultVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.ChangeVehicleDescriptionRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.RegisterVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.UnregisterVehicleRequest
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.model.vehicle.VehicleIdOnlyRequest
import com.jalvoria.mobile.appyparking.local.dao.VehicleDao
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity
import com.jalvoria.mobile.appyparking.network.JalvoRiaUserApi
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

class VehicleRepositoryImpl(
    private val userApi: JalvoRiaUserApi,
    private val vehicleDao: VehicleDao,
) : VehicleRepository {

    override fun fetchVehicles(): Single<Result<List<Vehicle>>> {
        return userApi.fetchVehicles()
            .mapToKotlinResult()
    }

    override fun registerVehicle(
        id: String,
        description: String,
        optInBarrierIntegration: Boolean,
    ): Single<Result<Unit>> {
        return userApi.registerVehicle(
            RegisterVehicleRequest(
                id = id,
                description = description,
                optInBarrierIntegration = optInBarrierIntegration
            )
        )
            .mapToKotlinResult()
            .flatMap { result ->
                if (result.isSuccess) {
                    // blockingGet returns null when the Maybe completes empty, and it blocks
                    // whichever thread runs this flatMap. For example, when the first vehicle is
                    // registered no default exists yet, so the new entity gets isDefault = true;
                    // every later registration gets false.
                    val hasDefaultVehicle = vehicleDao.getDefaultVehicle().blockingGet() != null

                    // Fields the request doesn't carry are filled with fixed values and the
                    // current time, so the local row is built from the request alone and not from
                    // a server response.
                    val vehicleEntity = VehicleEntity(
                        vehicleRegistrationMark = id,
                        "",
                        description = description,
                        manufactureDate = DateTime.now(),
                        vehicleType = 1,
                        fuelType = 0,
                        optedInBarrierIntegration = optInBarrierIntegration,
                        createdTimestamp = DateTime.now(),
                        isDefault = !hasDefaultVehicle
                    )
                    // The value emitted downstream is still the API Result. An exception thrown by
                    // the save inside flatMap turns the Single into an error instead.
                    vehicleDao.saveVehicle(vehicleEntity)
                }
                Single.just(result)
            }
    }

    override fun changeDefaultVehicle(id: String): Single<Result<Unit>> {
        return userApi.changeDefaultVehicle(
            ChangeDefaultVehicleRequest(
                newDefaultVehicle = id
            )
        )
            .mapToKotlinResult()
            .flatMap { result ->
                if (result.isSuccess) {
                    // Runs only after the server has accepted the change, so the local default
                    // never moves ahead of the remote one.
                    vehicleDao.updateVehicleDefaultWithIdTransaction(
                        id,
                        isDefault = true
                    )
                }
                Single.just(result)
            }
    }

    override fun changeVehicleDescription(
        id: String,
        description: String,
    ): Single<Result<Unit>> {
        return userApi.changeVehicleDescription(
            ChangeVehicleDescriptionRequest(
                id = id,
                newDescription = description
            )
        )
            .mapToKotlinResult()
            .flatMap { result ->
                if (result.isSuccess) {
                    // The local description is updated only when the server accepted it, so a
                    // failed request leaves the old text in the cache.
                    vehicleDao.updateVehicleDescriptionWithId(id, description)
                }
                Single.just(result)
            }
    }

    override fun unregisterVehicle(id: String): Single<Result<Unit>> {
        return userApi.unregisterVehicle(
            UnregisterVehicleRequest(
                vehicleRegistrationMark = id
            )
        )
            .mapToKotlinResult()
            .flatMap { result ->
                if (result.isSuccess) {
                    // The delete must happen before the default check. Otherwise getDefaultVehicle
                    // could still find the removed row and no new default would be picked.
                    vehicleDao.deleteVehicleWithId(id)
                    autoSelectDefaultVehicleIfNeeded()
                }
                Single.just(result)
            }
    }

    /**
     * Only the remote call is made here, and the local opted-in flag is not changed. The flatMap
     * passes the Result through as it is.
     */
    override fun optInBarrierIntegration(id: String): Single<Result<Unit>> {
        return userApi.optInBarrierIntegration(
            VehicleIdOnlyRequest(vehicleRegistrationMark = id)
        ).mapToKotlinResult()
            .flatMap { result ->
                Single.just(result)
            }
    }

    /**
     * Like opt-in, this returns the API Result and leaves the local record untouched.
     */
    override fun optOutBarrierIntegration(id: String): Single<Result<Unit>> {
        return userApi.optOutBarrierIntegration(
            VehicleIdOnlyRequest(vehicleRegistrationMark = id)
        )
            .mapToKotlinResult()
            .flatMap { result ->
                Single.just(result)
            }
    }

    /**
     * Promotes the oldest stored vehicle when no default is left. For example, if vehicles A
     * (oldest) and B remain after the default C was deleted, A becomes the default. If a default
     * still exists, nothing happens.
     */
    private fun autoSelectDefaultVehicleIfNeeded() {
        val hasDefaultVehicle = vehicleDao.getDefaultVehicle().blockingGet() != null

        if (!hasDefaultVehicle) {
            // When no vehicles remain this is null, and the let block is skipped, so the store is
            // left with no default.
            val oldestVehicle = vehicleDao.getOldestVehicle()

            oldestVehicle?.let { vehicle ->
                vehicleDao.updateVehicleDefaultWithIdTransaction(
                    vehicleId = vehicle.vehicleRegistrationMark,
                    isDefault = true
                )
            }
        }
    }

    /**
     * These local methods make no API call; they read or write the DAO only.
     */
    override fun saveVehiclesToLocal(vehicles: List<VehicleEntity>) =
        vehicleDao.saveVehicles(vehicles)

    override fun fetchVehiclesFromLocal(): Observable<List<VehicleEntity>> =
        vehicleDao.fetchVehicles()

    override fun fetchVehiclesFromLocalSynchronously(): List<VehicleEntity> =
        vehicleDao.fetchVehiclesSynchronously()

    override fun deleteAllVehiclesFromLocal() =
        vehicleDao.deleteAllVehicles()

    override fun deleteVehiclesFromLocal(deletedEntityIds: List<String>) =
        vehicleDao.deleteVehicleWithIds(deletedEntityIds)

    override fun fetchVehicleWithIdFromLocal(vehicleId: String): Maybe<VehicleEntity> =
        vehicleDao.fetchVehicleWithId(vehicleId)

    /**
     * The same Maybe that registerVehicle and autoSelectDefaultVehicleIfNeeded block on; it is
     * empty when no vehicle is marked default.
     */
    override fun getDefaultVehicle(): Maybe<VehicleEntity> =
        vehicleDao.getDefaultVehicle()

}

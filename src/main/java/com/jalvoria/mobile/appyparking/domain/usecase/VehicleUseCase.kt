/*
 * Wraps the vehicle repository in RxJava streams. Calls that return a Result are moved to the io
 * scheduler and pass that Result through unchanged. After a successful fetch, fetchAndSaveVehicles
 * also syncs local storage: it deletes stored vehicles whose registration mark is not in the
 * fetched list, then saves the fetched ones. Local reads map stored entities to domain vehicles.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.domain.repository.VehicleRepository
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity
import com.jalvoria.mobile.appyparking.local.mapper.mapToVehicleEntities
import com.jalvoria.mobile.appyparking.local.mapper.mapToVehicles
import com.jalvoria.mobile.appyparking.local.mapper.toVehicle
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class VehicleUseCase(private val vehicleRepository: VehicleRepository) {

    fun fetchAndSaveVehicles(): Single<Result<List<Vehicle>>> {
        return vehicleRepository.fetchVehicles()
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                if (result.isSuccess) {
                    // A success carrying null is treated as an empty list, which makes every
                    // locally stored vehicle count as missing and be deleted.
                    val vehicles = result.getOrNull() ?: emptyList()
                    // The fetch result is re-emitted once local saving finishes, so callers see it
                    // rather than the save's Unit; a thrown save error fails the Single instead.
                    saveVehiclesToLocal(vehicles).map { result }
                } else Single.just(result)
            }
    }

    // Removes local vehicles that are no longer in the fetched list, then stores the fetched ones.
    private fun saveVehiclesToLocal(vehicles: List<Vehicle>): Single<Unit> {
        return Single.fromCallable { vehicleRepository.fetchVehiclesFromLocalSynchronously() }
            .flatMap { existingVehicles: List<VehicleEntity> ->
                val remoteIds = vehicles.map { it.vehicleRegistrationMark }
                // Matching is by registration mark only. Example: stored A, B, C and fetched A, C
                // gives missingIds [B].
                val missingIds =
                    existingVehicles.filter { it.vehicleRegistrationMark !in remoteIds }
                        .map { it.vehicleRegistrationMark }
                Single.fromCallable {
                    // Deletion runs before saving inside the same callable, so stale marks are
                    // removed before the fetched list is written.
                    vehicleRepository.deleteVehiclesFromLocal(missingIds)
                    vehicleRepository.saveVehiclesToLocal(vehicles.mapToVehicleEntities())
                }
            }
    }

    fun deleteAllVehiclesFromLocal(): Completable {
        // No scheduler is applied, so the deletion runs on whichever thread subscribes.
        return Completable.fromCallable { vehicleRepository.deleteAllVehiclesFromLocal() }
    }

    fun fetchVehiclesFromLocal(): Observable<List<Vehicle>> =
        vehicleRepository.fetchVehiclesFromLocal()
            .map { vehicles: List<VehicleEntity> -> vehicles.mapToVehicles() }

    /**
     * If no vehicle has this id, the empty Maybe becomes a NoSuchElementException error through
     * toSingle.
     */
    fun fetchVehicleWithIdFromLocal(vehicleId: String): Single<Vehicle> =
        vehicleRepository.fetchVehicleWithIdFromLocal(vehicleId)
            .subscribeOn(Schedulers.io())
            .map { it.toVehicle() }
            .toSingle()

    fun registerVehicles(
        id: String,
        description: String,
        optInBarrierIntegration: Boolean
    ): Single<Result<Unit>> =
        vehicleRepository.registerVehicle(id, description, optInBarrierIntegration)
            .subscribeOn(Schedulers.io())

    fun unregisterVehicles(id: String): Single<Result<Unit>> =
        vehicleRepository.unregisterVehicle(id)
            .subscribeOn(Schedulers.io())

    fun changeDefaultVehicle(id: String): Single<Result<Unit>> =
        vehicleRepository.changeDefaultVehicle(id)
            .subscribeOn(Schedulers.io())

    fun optInOutBarrierIntegration(
        id: String,
        optInState: Boolean
    ): Single<Result<Unit>> {
        // The flag picks the opt-in or opt-out repository call, and both run on io.
        return if (optInState) vehicleRepository.optInBarrierIntegration(id)
            .subscribeOn(Schedulers.io())

        else vehicleRepository.optOutBarrierIntegration(id)
            .subscribeOn(Schedulers.io())
    }

    fun changeVehicleDescription(
        id: String,
        description: String
    ): Single<Result<Unit>> =
        vehicleRepository.changeVehicleDescription(id, description)
            .subscribeOn(Schedulers.io())

    fun changeVehicleDefaultAndDescription(
        id: String,
        description: String
    ): Single<VehicleCombinedUpdateResponse> {
        // zip subscribes to both requests and pairs their Results. A failed Result still produces
        // a combined response, but if either Single errors, the zip errors.
        return Single.zip(
            vehicleRepository.changeDefaultVehicle(id),
            vehicleRepository.changeVehicleDescription(id, description),
            { m1, m2 -> VehicleCombinedUpdateResponse(m1, m2) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * An empty Maybe from the repository, meaning no default vehicle, passes through as empty,
     * with no scheduler applied.
     */
    fun getDefaultVehicle(): Maybe<Vehicle> =
        vehicleRepository.getDefaultVehicle().map { it.toVehicle() }
}

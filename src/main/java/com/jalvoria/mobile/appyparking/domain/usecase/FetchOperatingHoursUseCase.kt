/*
 * Wraps two repository reads for a parking entity, operating hours and zone defaults, into Singles
 * that emit a Result instead of failing. Each query uses only the start of the given time window.
 * Any upstream error is caught by onErrorReturn and turned into Result.failure, so subscribers
 * handle failures through the Result value rather than through onError.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import com.jalvoria.mobile.appyparking.domain.repository.OperatingHoursRepository
import io.reactivex.rxjava3.core.Single
import kotlin.Result

class FetchOperatingHoursUseCase(
    private val operatingHoursRepository: OperatingHoursRepository
) {
    /**
     * Only the window's start is passed on as the date; nothing else from the window affects the
     * query.
     */
    fun fetchParkingOperatingHoursData(
        entityId: String,
        vehicleOperatorContext: VehicleOperatorContext,
        timeWindow: TimeWindow
    ): Single<Result<ParkingEntityOperatingHours>> =
        operatingHoursRepository.getParkingOperatingHours(
            entityId = entityId,
            vehicleOperatorContext = vehicleOperatorContext,
            date = timeWindow.start
        )
            .map { parkingHours -> Result.success(parkingHours) }
            .onErrorReturn { error -> Result.failure(error) }

    fun fetchZoneDefaultsData(
        entityId: String,
        timeWindow: TimeWindow
    ): Single<Result<ZoneFetchResult>> =
        operatingHoursRepository.getZoneDefaults(
            entityId = entityId,
            date = timeWindow.start
        )
            .map { zoneDefaults -> Result.success(zoneDefaults) }
            .onErrorReturn { error -> Result.failure(error) }
}

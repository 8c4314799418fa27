/*
 * Implements the availability repository by building a request object for JalvoRiaApi and mapping
 * the response's result field into a Result. The two list lookups skip the network when the id
 * list is empty and turn any error into an empty successful list. The single-entity lookups
 * instead pass errors through as Result.failure. No state is held beyond the injected api, so
 * calls are independent and can be made in any order.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailabilityRequest
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailabilityRequest
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.FetchOperatingHoursByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi
import com.jalvoria.mobile.appyparking.network.MapEntitiesRequest
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

class AvailabilityRepositoryImpl(private val api: JalvoRiaApi) : AvailabilityRepository {
    override fun getRealtimeAvailability(entityIds: List<String>): Single<Result<List<RealtimeAvailability>>> {
        // An empty id list returns an immediate success with an empty list, so no request is sent.
        return if (entityIds.isEmpty()) {
            Single.just(Result.success(emptyList()))
        } else {
            api.fetchRealtimeAvailability(MapEntitiesRequest(entityIds))
                .map { successResponse -> Result.success(successResponse.result) }
                .onErrorReturn { Result.success(emptyList()) }

        }
    }

    override fun getPredictedAvailability(
        entityIds: List<String>,
        date: DateTime
    ): Single<Result<List<PredictedAvailability>>> {
        return if (entityIds.isEmpty()) {
            Single.just(Result.success(emptyList()))
        } else {
            api.fetchPredictedAvailability(PredictedAvailabilityRequest(entityIds, date))
                .map { response -> Result.success(response.result) }
                .onErrorReturn { Result.success(emptyList()) }
        }
    }

    override fun getDailyPredictedAvailability(
        entityId: String,
        date: DateTime
    ): Single<Result<DailyPredictedAvailability>> {
        return api.fetchDailyAvailabilityPredictions(DailyPredictedAvailabilityRequest(entityId, date))
            .map { Result.success(it.result) }
            .onErrorReturn { Result.failure(it) }
    }

    override fun getOperatingHours(
        entityId: String,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime
    ): Single<Result<ParkingEntityOperatingHours>> {
        return api.fetchOperatingHoursById(
            FetchOperatingHoursByIdRequest(
                entityId,
                vehicleOperatorContext,
                date.toLocalDate()
            )
        )
            .map { Result.success(it.result) }
            .onErrorReturn { Result.failure(it) }

    }

}

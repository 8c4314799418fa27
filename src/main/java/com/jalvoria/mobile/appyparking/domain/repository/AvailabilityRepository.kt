/*
 * Declares the availability data source as RxJava Single calls that each wrap their answer in a
 * Kotlin Result. It covers realtime and predicted availability for a list of entity ids, a whole
 * day's prediction for one entity, and operating hours for one entity under a vehicle operator
 * context on a given date.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.PredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

interface AvailabilityRepository {
    fun getRealtimeAvailability(entityIds: List<String>): Single<Result<List<RealtimeAvailability>>>
    fun getPredictedAvailability(
        entityIds: List<String>,
        date: DateTime
    ): Single<Result<List<PredictedAvailability>>>

    fun getDailyPredictedAvailability(
        entityId: String,
        date: DateTime
    ): Single<Result<DailyPredictedAvailability>>

    fun getOperatingHours(
        entityId: String,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime
    ): Single<Result<ParkingEntityOperatingHours>>
}

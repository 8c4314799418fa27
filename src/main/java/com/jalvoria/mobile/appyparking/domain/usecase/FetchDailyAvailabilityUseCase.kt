/*
 * Builds one DailyAvailabilityData for an entity from predicted availability, optional realtime
 * availability and operating hours for the day the time window starts. Single.zip waits for all
 * three repository Singles, then the combined value is mapped on the computation scheduler.
 * onErrorReturn turns any error after that point into Result.failure, so subscribers get a Result
 * unless the availability build flag is off.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.BuildConfig
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ensureNoFailure
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyAvailabilityData
import com.jalvoria.mobile.appyparking.domain.model.availability.DailyPredictedAvailability
import com.jalvoria.mobile.appyparking.domain.model.availability.RealtimeAvailability
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.Duration
import org.joda.time.Instant
import timber.log.Timber

class FetchDailyAvailabilityUseCase(
    private val availabilityRepository: AvailabilityRepository
) {
    fun fetchDailyAvailabilityData(entityId: String, vehicleOperatorContext: VehicleOperatorContext, timeWindow: TimeWindow): Single<Result<DailyAvailabilityData>> {
        // With the flag off, singleOrError on an empty Observable signals NoSuchElementException,
        // and this early return skips the onErrorReturn below.
        if (!BuildConfig.APPY_ENABLE_AVAILABILITY) {
            return Observable.empty<Result<DailyAvailabilityData>>().singleOrError()
        }
        // zip emits only after all three sources succeed; an error from any source ends the zip
        // and reaches onErrorReturn.
        return Single.zip(
            predictedAvailability(entityId, timeWindow),
            realtimeAvailability(entityId, timeWindow),
            availabilityRepository.getOperatingHours(entityId, vehicleOperatorContext, timeWindow.start)
        ) { predictedAvailability, realTimeAvailability, operatingHoursResult ->
            ensureNoFailure(predictedAvailability, realTimeAvailability, operatingHoursResult)
        }.observeOn(Schedulers.computation()).map { result ->
            val (dailyPredictedAvailability, realTimeAvailabilityList, operatingHoursList) = result
            // Only the first realtime entry is used; an empty list, as when realtime is skipped,
            // gives null.
            val realTimeAvailability = realTimeAvailabilityList.firstOrNull()
            // Keeps the first entry's open periods dated on the window start's local date; gives
            // null if there is no entry or openPeriods is null.
            val operatingHours = operatingHoursList.operatingHours.firstOrNull()?.let { hours ->
                hours.openPeriods?.filter { it.date == timeWindow.start.toLocalDate() }
            }
            Result.success(DailyAvailabilityData(dailyPredictedAvailability, realTimeAvailability, operatingHours))
        }.onErrorReturn { t ->
            Timber.e(t, "failed to fetch data")
            Result.failure(t)
        }
    }

    /**
     * Only the window start is passed, so the window's end has no effect on predicted data.
     */
    private fun predictedAvailability(entityId: String, timeWindow: TimeWindow): Single<Result<DailyPredictedAvailability>> {
        return availabilityRepository.getDailyPredictedAvailability(entityId, timeWindow.start)
    }

    /**
     * Any start before now plus 60 minutes qualifies, past starts included: at 10:00, a 10:45
     * start fetches realtime data, while 11:30 gets an empty list.
     */
    private fun realtimeAvailability(entityId: String, timeWindow: TimeWindow): Single<Result<List<RealtimeAvailability>>> {
        // only fetch realtime data for this view if we're within 60 minutes, otherwise don't
        return if (timeWindow.start.isBefore(Instant.now().plus(Duration.standardMinutes(60)))) {
            availabilityRepository.getRealtimeAvailability(listOf(entityId))
        } else {
            // An empty success keeps zip from failing when realtime data is not fetched.
            Single.just(Result.success(emptyList()))
        }

    }
}

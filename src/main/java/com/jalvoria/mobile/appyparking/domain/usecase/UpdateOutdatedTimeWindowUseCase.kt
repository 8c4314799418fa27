/*
 * Emits time windows from storage after refreshing them with updateToNowBy, either when a periodic
 * check finds the stored window has already ended or on every tick of an interval the caller
 * picks.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.domain.util.updateToNowBy
import io.reactivex.rxjava3.core.Observable
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class UpdateOutdatedTimeWindowUseCase(private val timeWindowStorage: TimeWindowStorage) {
    private val monitorFrequencySeconds = 60L

    /**
     * Cold stream: each subscriber starts its own timer, and the first check runs 60 seconds after
     * subscription rather than immediately.
     */
    val windowUpdatedObservable: Observable<TimeWindow> =
        Observable.interval(
            monitorFrequencySeconds,
            TimeUnit.SECONDS,
        )
            .map { timeWindowStorage.get() }
            .filter { window ->
                window.end < DateTime.now()
            }
            .map { timeWindowStorage.updateToNowBy(1) }

    /**
     * Integer division turns the interval into whole minutes: 90000 ms gives 1, and anything under
     * 60000 gives 0.
     */
    fun resetWindowTimeOnInterval(internalInMls: Long): Observable<TimeWindow> =
        Observable.interval(
            internalInMls,
            TimeUnit.MILLISECONDS,
        )
            .map { timeWindowStorage.updateToNowBy((internalInMls / 60000L).toInt()) }
}

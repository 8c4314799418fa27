/*
 * Replaces the stored time window with one starting at the current time, rounded by
 * roundUpToNearest5Minutes. updateToNowBy, updateToNow and resetToCurrentDateTime keep the stored
 * duration, while resetToDefault also resets the duration to one minute. Each function stores the
 * new window with set and returns it.
 */
package com.jalvoria.mobile.appyparking.domain.util

import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.TimeWindow

import org.joda.time.DateTime

fun TimeWindowStorage.updateToNowBy(nearestMinute: Int): TimeWindow {
    val timeWindow = TimeWindow(
        start = DateTimeUtils.roundUpToNearest5Minutes(
            DateTime.now(),
            nearestMinute
        ),
        duration = get().duration
    )
    set(timeWindow)
    return timeWindow
}

fun TimeWindowStorage.updateToNow(): TimeWindow {
    return updateToNowBy(1)
}

/**
 * Unlike the companion default, createDefaultState reads DateTime.now() on every call.
 */
fun TimeWindowStorage.resetToDefault(): TimeWindow {
    return createDefaultState().also {
        set(it)
    }
}

fun TimeWindowStorage.resetToCurrentDateTime(): TimeWindow {
    val currentState = get()
    val newTimeWindow = TimeWindow(
        start = DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1),
        duration = currentState.duration
    )
    set(newTimeWindow)
    return newTimeWindow
}

fun TimeWindowStorage.createDefaultState() = TimeWindow(
    start = DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1),
    duration = Duration.create(minutes = 1)
)

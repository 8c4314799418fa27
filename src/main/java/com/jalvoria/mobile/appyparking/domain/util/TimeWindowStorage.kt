/*
 * Keeps the selected time window in memory, falling back to a default that starts at the current
 * time rounded by roundUpToNearest5Minutes and lasts one minute.
 */
package com.jalvoria.mobile.appyparking.domain.util

import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.TimeWindow

import org.joda.time.DateTime

class TimeWindowStorage {

    private var storedTimeWindow: TimeWindow? = null
    fun get(): TimeWindow {
        return storedTimeWindow ?: DEFAULT_TIME_WINDOW
    }

    fun set(params: TimeWindow) {
        storedTimeWindow = params
    }

    fun setIfEmpty(params: TimeWindow) {
        if (storedTimeWindow == null) {
            storedTimeWindow = params
        }
    }
    /**
     * The default is computed once, when the companion is initialised, so its start does not move
     * forward on later calls to get.
     */
    companion object {
        private val DEFAULT_TIME_WINDOW = TimeWindow(
            start = DateTimeUtils.roundUpToNearest5Minutes(DateTime.now(), 1),
            duration = Duration.create(minutes = 1)
        )
    }
}

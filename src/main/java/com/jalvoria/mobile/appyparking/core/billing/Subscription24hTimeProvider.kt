/*
 * Computes how much of the 24-hour pass is left, measured against time fetched from the server.
 * The pass length is 24 hours unless an in-house build stored a positive override through
 * saveMaxDuration.
 */
package com.jalvoria.mobile.appyparking.core.billing

import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import kotlinx.coroutines.rx3.await
import java.util.concurrent.TimeUnit

class Subscription24hTimeProvider(
    private val fetchServerTimeUseCase: FetchServerTimeUseCase,
    private val totalTimeStorage: Subscription24hTotalTimeStorage
) {
    /**
     * Cached server time; 0 means it has not been fetched yet.
     */
    private var currentServerTimeInMills = 0L

    fun saveMaxDuration(duration: Duration) {
        if (isInHouseDebug) {
            totalTimeStorage.setItem(duration.millis)
        }
    }

    fun getMaxDuration(): Duration {
        val default = SUB_24H_TIME_IN_MILLIS
        val debugValue = if (isInHouseDebug) totalTimeStorage.itemInMills else default
        // A stored value of 0 or less falls back to the 24-hour default.
        val max = debugValue.takeIf { it > 0 } ?: default
        return Duration(max * NANOSECONDS_IN_MILLI)
    }

    /**
     * Example: purchase at 1,000 ms, server time 3,601,000 ms gives 3,600,000 spent, so 82,800,000
     * of 86,400,000 remain; results at or below zero become 0.
     */
    suspend fun getRemainingTimeInMills(purchasedTime: Long): Long {
        updateAndGetTime()
        val spentTime = currentServerTimeInMills - purchasedTime
        return (getMaxDuration().millis - spentTime).takeIf { it > 0 } ?: 0
    }

    private suspend fun updateAndGetTime(): Long {
        // The server is asked only while the cache is not positive; later calls reuse the first
        // fetched time.
        if (currentServerTimeInMills <= 0L) {
            currentServerTimeInMills = fetchServerTimeUseCase.fetchAndSaveServerTime().await().millis
        }
        return currentServerTimeInMills
    }

    companion object {
        private const val NANOSECONDS_IN_MILLI = 1000000
        private val SUB_24H_TIME_IN_MILLIS = TimeUnit.HOURS.toMillis(24)
        private val isInHouseDebug = IS_INHOUSE_BUILD
    }
}

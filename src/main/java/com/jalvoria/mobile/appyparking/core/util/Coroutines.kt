package com.jalvoria.mobile.appyparking.core.util

import kotlinx.coroutines.delay

/**
 * Determine `minTimeLimitMillis` as minimal amount of time in milliseconds after which an async-work is considered as
 * successfully finished.
 */
suspend fun <T> computeWithMinTimeLimit(minTimeLimitMillis: Long, block: suspend () -> T): T {
    val startMillis = System.currentTimeMillis()
    val result = block.invoke()
    val timeElapsedWithWork = System.currentTimeMillis() - startMillis
    val waitingTimeLeft = minTimeLimitMillis - timeElapsedWithWork
    // Returns at once when work overran the limit (negative value). Example: limit 500 ms, work
    // 200 ms, waits 300 ms.
    delay(waitingTimeLeft)
    return result
}

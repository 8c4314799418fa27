/*
 * Holds a parking session's remaining and elapsed time and decides whether the session is close
 * enough to expiry to warn about.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration
import org.joda.time.DateTime

data class ParkingSessionDuration(
    val remainDuration: Duration = Duration(0L),
    val spentDuration: Duration = Duration(0L),
    val unlimited: Boolean = false,
    val sessionEndTime: DateTime? = null,
    val expiryReminderDurationInMinutes: Duration,
) {
    fun isEndingSoon(): Boolean {
        // Unlimited sessions are never ending soon; otherwise the comparison is inclusive, so with
        // a 15-minute threshold exactly 15 minutes remaining already counts.
        return !unlimited && remainDuration <= expiryReminderDurationInMinutes
    }

    companion object {
        val DEFAULT_EXPIRY_DURATION_IN_MINUTES = Duration.create(minutes = 15)
    }

}

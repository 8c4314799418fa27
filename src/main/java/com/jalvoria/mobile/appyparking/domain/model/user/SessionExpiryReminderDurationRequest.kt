/*
 * Carries a new reminder duration, counted in minutes rather than seconds.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class SessionExpiryReminderDurationRequest(
    val newDurationInMinutes: Int
)

/*
 * Wraps a single setting: the session expiry reminder lead time in whole minutes.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class UserProfileSettings(
    val sessionExpiryReminderDurationInMinutes: Int
)

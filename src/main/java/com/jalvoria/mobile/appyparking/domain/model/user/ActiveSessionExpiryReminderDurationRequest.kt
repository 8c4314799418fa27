/*
 * Pairs an id with a reminder lead time given in seconds.
 */
package com.jalvoria.mobile.appyparking.domain.model.user

data class ActiveSessionExpiryReminderDurationRequest(
    val id: String,
    val expiryReminderDurationInSeconds: Int
)

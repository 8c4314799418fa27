/*
 * Pairs a warning message text with the entity it applies to, keyed by ospid.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class WarningMessagesForEntity(
    val ospid: String,
    val message: String,
)

/*
 * Pairs a server-reported time with the local time it was fetched at; both default to the current
 * local time.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import org.joda.time.DateTime

internal data class CompositeServerTime(
    val serverTime: DateTime = DateTime.now(),
    val fetchedAtLocalTime: DateTime = DateTime.now(),
)

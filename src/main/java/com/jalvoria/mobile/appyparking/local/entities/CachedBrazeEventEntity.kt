/*
 * Pairs an event name with its last send time, defaulting to creation time in epoch milliseconds.
 */
package com.jalvoria.mobile.appyparking.local.entities

data class CachedBrazeEventEntity(
    val eventName : String,
    val lastTimeSent : Long = System.currentTimeMillis()
)

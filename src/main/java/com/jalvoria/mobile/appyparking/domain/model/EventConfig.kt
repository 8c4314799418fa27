/*
 * Holds an event name, its property names and a frequency limit in minutes, all nullable.
 */
package com.jalvoria.mobile.appyparking.domain.model

data class EventConfig(
    val eventName: String?,
    val properties: List<String>?,
    val frequencyLimitInMinutes: Int?
)

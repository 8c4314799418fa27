/*
 * Describes one event at a venue on a date; start and end times are optional.
 */
package com.jalvoria.mobile.appyparking.local.entities

import org.joda.time.LocalDate
import org.joda.time.LocalTime

data class VenueEventEntity(
    val id: Long,
    val venueId: String,
    val name: String,
    val date: LocalDate,
    val start: LocalTime?,
    val end: LocalTime?
)

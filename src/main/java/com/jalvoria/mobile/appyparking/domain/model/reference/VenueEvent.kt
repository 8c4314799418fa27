/*
 * Names an event on one date, with start and end times optional.
 */
package com.jalvoria.mobile.appyparking.domain.model.reference

import org.joda.time.LocalDate
import org.joda.time.LocalTime

data class VenueEvent(
    val name: String,
    val date: LocalDate,
    val start: LocalTime?,
    val end: LocalTime?,
)

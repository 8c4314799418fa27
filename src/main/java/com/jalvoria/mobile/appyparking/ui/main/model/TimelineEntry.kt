/*
 * Describes one time slot on a date with its pay type. startDateTime is computed once at
 * construction from date, startTime and timeZone, while endTime stays a plain LocalTime.
 */
package com.jalvoria.mobile.appyparking.ui.main.model

import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime

data class TimelineEntry(
    val date: LocalDate,
    val startTime: LocalTime,
    val endTime: LocalTime,
    val timeZone: DateTimeZone,
    val parkingPayType: ParkingPayType

) {
    /**
     * Joda combines date and startTime directly in timeZone.
     */
    val startDateTime: DateTime = date
        .toDateTime(startTime, timeZone)
}

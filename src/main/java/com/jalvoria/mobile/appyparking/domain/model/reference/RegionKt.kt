@file:JvmName("RegionKt")

package com.jalvoria.mobile.appyparking.domain.model.reference

import org.joda.time.DateTime
import org.joda.time.LocalTime

// Events without a start time begin at midnight
fun VenueEvent.startDateTime(): DateTime =
    date.toDateTime(start ?: LocalTime(0, 0, 0))

// Events without an end time last until the end of the day
fun VenueEvent.endDateTime(): DateTime =
    date.toDateTime(end ?: LocalTime(23, 59, 59))

/*
 * Formats Joda LocalTime values for display and keeps a last-second-of-day constant that can
 * replace midnight.
 */
package com.jalvoria.mobile.appyparking.core.util

import java.util.Locale
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormatterBuilder

object LocalTimeFormatter {

    /**
     * Going back one second from 00:00 wraps to 23:59:59.
     */
    val MIDNIGHT: LocalTime = LocalTime.MIDNIGHT.minusSeconds(1)

    // Pattern "20:30"
    fun format(time: LocalTime): String {
        val formatter = DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .toFormatter()
        return StringBuffer().apply { formatter.printTo(this, time) }.toString()
    }

    fun formatHourAmPm(hour: Int): String {
        val formatter = DateTimeFormatterBuilder()
            .appendClockhourOfHalfday(1)
            .appendHalfdayOfDayText()
            .toFormatter()

        // Taking hour % 24 lets 24 through as 0, which prints "12am"; 13 prints "1pm" once the
        // half-day text is lowercased.
        return StringBuffer().apply { formatter.printTo(this, LocalTime(hour % 24, 0)) }
            .toString().lowercase(Locale.ROOT)
    }

    /**
     * Replaces exactly 00:00:00.000 with 23:59:59 and returns any other time unchanged.
     */
    @Suppress("unused")
    fun checkIfMidnight(time: LocalTime) =
        if (time == LocalTime.MIDNIGHT) MIDNIGHT else time
}

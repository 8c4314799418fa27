/*
 * Holds date helpers that DateTimeFormatter builds on: Android-formatted instants, the absolute
 * period between instants, calendar-day comparison and difference, minute rounding, LocalTime
 * boundary checks and a walking-time label. ReadableInstant inputs go through the private toMillis
 * extension to reach epoch millis for the Android and Period calls. Nothing is stored between
 * calls.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.text.format.DateUtils
import com.jalvoria.mobile.appyparking.R
import kotlin.math.ceil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.ReadableInstant

object DateTimeUtils {
    /**
     * Shows the abbreviated weekday, date, year and time, with localization done by the platform.
     */
    fun format(
        time: ReadableInstant,
        context: Context,
    ): String = DateUtils.formatDateTime(
        context,
        time.toMillis(),
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_WEEKDAY,
    )

    /**
     * The absolute millisecond gap makes argument order irrelevant. Period.millis takes an Int, so
     * the Long gap goes through requireInt first, and normalizedStandard then splits it; for
     * example, 5,400,000 ms becomes 1 hour 30 minutes.
     */
    fun toPeriod(
        start: ReadableInstant,
        end: ReadableInstant,
    ): org.joda.time.Period = org.joda.time.Period
        .millis(
            ValidationUtils.requireInt(Math.abs(end.toMillis() - start.toMillis())),
        )
        .normalizedStandard()

    fun isSameDay(first: DateTime, second: DateTime) = first.withZone(DateTimeZone.getDefault()).toLocalDate() == second.withZone(DateTimeZone.getDefault()).toLocalDate()

    fun diffDays(first: DateTime, second: DateTime): Int = diffDays(first.toLocalDate(), second.toLocalDate())
    /**
     * Counts from second to first, so the result is positive when first is later; tomorrow against
     * today gives 1.
     */
    fun diffDays(first: LocalDate, second: LocalDate) = Days.daysBetween(second, first).days

    /**
     * Seconds and millis are dropped first, so 12:50:30 stays 12:50. With minute = 5, 12:53
     * becomes 12:55, 12:55 stays, and 12:56 or later becomes 13:00. minute must be positive, since zero reaches
     * % 0.
     */
    fun roundUpToNearest5Minutes(value: DateTime, minute: Int = 5): DateTime {
        var result = value
            .withSecondOfMinute(0)
            .withMillisOfSecond(0)

        val actualMinute = result.minuteOfHour().get()
        // With minute 15, 12:46 exceeds 45 and jumps to 13:00, while 12:31 adds 14 to reach 12:45.
        val isOverflowMinutes = actualMinute > 60 - minute || minute > 60
        return if (isOverflowMinutes) {
            result.withMinuteOfHour(0).plusHours(1)
        } else {
            val needToAdd = if (value.minuteOfHour().get() % minute != 0) {
                minute - value.minuteOfHour().get() % minute
            } else {
                0
            }
            result.withMinuteOfHour(actualMinute + needToAdd)
        }
    }

    val LocalTime.isMidnight: Boolean
        get() = this == LocalTime(0, 0)

    val LocalTime.isEndOfDay: Boolean
        get() = this == LocalTime(23, 59, 59)

    private fun ReadableInstant.toMillis() =
        (if (this is DateTime) this else DateTime(this)).withZone(DateTimeZone.UTC).millis

    fun formatWalkingTime(distance: Double, context: Context, shortForm: Boolean = false, plural: Boolean = true): String {
        //80 is average walking speed per minute
        val minutes = ceil(distance / 80)
        return when {
            minutes <= 1 && shortForm -> context.getString(R.string.one_minute_short)
            minutes <= 1 -> context.getString(R.string.one_minute)
            minutes > 60 -> context.getString(R.string.plus_one_hour)
            shortForm -> {
                context.getString(R.string.walking_time_mins_short)
                    .format(minutes)
            }

            plural ->
                context.getString(R.string.walking_time_mins)
                    .format(minutes)

            else -> context.getString(R.string.walking_time_min).format(minutes)
        }
    }
}

/*
 * Renders a Duration as day, hour and minute text through Joda period formatters, with unit
 * suffixes taken from string resources. Each public function first converts the duration into a
 * normalised day-time Joda period. It then builds a fresh formatter whose suffixes are picked for
 * that period and prints into a buffer. Seconds and smaller units never appear in the output.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

object DurationFormatter {

    /**
     * Uses abbreviated suffixes with no singular/plural split. Joda's default zero handling leaves
     * out zero fields unless all are zero, in which case only minutes prints, and a separator
     * prints only between printed fields.
     */
    fun formatShort(duration: Duration, context: Context): String {
        val period = duration.toDayTimePeriod()
        val formatter = PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(context.getString(R.string.duration_suffix_day_abbrev))
            .appendSeparator(" ")
            .appendHours()
            .appendSuffix(context.getString(R.string.duration_suffix_hour_abbrev))
            .appendSeparator(" ")
            .appendMinutes()
            .appendSuffix(context.getString(R.string.duration_suffix_min_abbrev))
            .toFormatter()
        val buffer = StringBuffer()
        formatter.printTo(buffer, period)
        return buffer.toString()
    }

    /**
     * The singular or plural suffix is chosen per field while building, from the same period that
     * is later printed. So 1 day 2 hours uses the singular day and plural hours resources, and
     * each suffix gets a leading space.
     */
    fun formatLong(duration: Duration, context: Context): String {
        val period = duration.toDayTimePeriod()
        val formatter = PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(
                if (period.days == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_day)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_days)
                    )
                }
            )
            .appendSeparator(" ")
            .appendHours()
            .appendSuffix(
                if (period.hours == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_hour)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_hours)
                    )
                }
            )
            .appendSeparator(" ")
            .appendMinutes()
            .appendSuffix(
                if (period.minutes == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_min)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_mins)
                    )
                }
            )
            .toFormatter()
        val buffer = StringBuffer()
        formatter.printTo(buffer, period)
        return buffer.toString()
    }


    /**
     * Same layout as formatLong, but the minute suffixes come from the minute/minutes resources
     * instead of min/mins.
     */
    fun formatFull(duration: Duration, context: Context): String {
        val period = duration.toDayTimePeriod()
        val formatter = PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(
                if (period.days == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_day)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_days)
                    )
                }
            )
            .appendSeparator(" ")
            .appendHours()
            .appendSuffix(
                if (period.hours == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_hour)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_hours)
                    )
                }
            )
            .appendSeparator(" ")
            .appendMinutes()
            .appendSuffix(
                if (period.minutes == 1) {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_minute)
                    )
                } else {
                    String.format(
                        " %s",
                        context.getString(R.string.duration_suffix_minutes)
                    )
                }
            )
            .toFormatter()
        val buffer = StringBuffer()
        // Recomputes the period, which equals the period used to choose the suffixes.
        formatter.printTo(buffer, duration.toDayTimePeriod())
        return buffer.toString()
    }

    /**
     * Keeps only the days, hours and minutes of toPeriod() and zeroes years, months, weeks,
     * seconds and millis. It then normalises within the day-time type so overflowing fields carry
     * upward, e.g. 0 days, 25 hours, 90 minutes becomes 1 day, 2 hours, 30 minutes. Days never
     * roll into weeks.
     */
    private fun Duration.toDayTimePeriod(): org.joda.time.Period {
        val period = toPeriod()

        // Period fields are converted to Int through ValidationUtils before building the Joda period
        return org.joda.time.Period(
            0,
            0,
            0,
            ValidationUtils.requireInt(period.days),
            ValidationUtils.requireInt(period.hours),
            ValidationUtils.requireInt(period.minutes),
            0,
            0
        ).normalizedStandard(PeriodType.dayTime())
    }
}

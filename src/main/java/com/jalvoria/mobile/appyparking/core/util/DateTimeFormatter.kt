/*
 * Turns Joda DateTime values into display strings, mostly by building a fresh
 * DateTimeFormatterBuilder pattern on each call and printing it in the zone held in defaultZone.
 * Several methods build on others. The relative helpers compare against DateTime.now() through
 * DateTimeUtils day checks and fall back to formatDayAndMonth. formatFutureDate chooses among
 * formatTime, formatDayNameAndTime and formatTimeThenDate, and formatTimeWindow joins formatTime
 * with formatDayAndMonthWithToday. Apart from that zone, no state is kept between calls.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.format.DateTimeFormatterBuilder

object DateTimeFormatter {

    /**
     * Read once, when the object is first used, so a later change of the device zone does not
     * reach the methods that print in defaultZone.
     */
    private val defaultZone: DateTimeZone = DateTimeZone.getDefault()

    /**
     * Prints "dd/MM, HH:mm" with 24-hour, zero-padded fields.
     */
    fun format(dateTime: DateTime): String = DateTimeFormatterBuilder()
        .appendDayOfMonth(2)
        .appendLiteral('/')
        .appendMonthOfYear(2)
        .appendLiteral(", ")
        .appendHourOfDay(2)
        .appendLiteral(':')
        .appendMinuteOfHour(2)
        .toFormatter()
        .withZone(defaultZone)
        .print(dateTime)

    /**
     * Prints "dd.MM.yyyy, HH:mm"; appendYear(2, 4) pads the year to at least two digits.
     */
    fun formatFullDateThenTime(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral('.')
            .appendMonthOfYear(2)
            .appendLiteral('.')
            .appendYear(2, 4)
            .appendLiteral(", ")
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Prints only month and two-digit year as "MM/yy"; no day appears.
     */
    fun formatSimpleDate(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendMonthOfYear(2)
            .appendLiteral('/')
            .appendTwoDigitYear(2)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Prints "HH:mm, dd MMM, yyyy", with the month's short text taken from the default locale.
     */
    fun formatTimeThenFullDate(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .appendLiteral(", ")
            .appendDayOfMonth(2)
            .appendLiteral(" ")
            .appendMonthOfYearShortText()
            .appendLiteral(", ")
            .appendYear(2, 4)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Same layout as formatTimeThenFullDate but without the year.
     */
    fun formatTimeThenDate(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .appendLiteral(", ")
            .appendDayOfMonth(2)
            .appendLiteral(' ')
            .appendMonthOfYearShortText()
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * The day label is computed first and embedded as a fixed literal, so dateTimeZone only
     * changes the printed hour and minute. The label still uses the value's own zone for the
     * today/tomorrow test and defaultZone for the date.
     */
    fun formatTimeDayMonthSimple(
        context: Context,
        dateTime: DateTime,
        dateTimeZone: DateTimeZone? = null,
        capitalize: Boolean = false
    ): String =
        DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .appendLiteral(" ")
            .appendLiteral(formatDayAndMonthSimple(context, dateTime, capitalize))
            .toFormatter()
            .withZone(dateTimeZone ?: defaultZone)
            .print(dateTime)

    /**
     * Labels dateTime relative to now: 0 days ahead gives the today resource and 1 gives the
     * tomorrow resource. Any other difference, including past days, gives "dd MMM". Resource text
     * is kept as is only when capitalize is true; otherwise it is lowercased in the default
     * locale.
     */
    private fun formatDayAndMonthSimple(
        context: Context,
        dateTime: DateTime,
        capitalize: Boolean = false,
    ): String {
        fun String.applyCapitalization() = if (capitalize) this else lowercase(Locale.getDefault())

        val now = DateTime.now()
        return when {
            DateTimeUtils.diffDays(
                dateTime,
                now
            ) == 0 -> context.getString(R.string.today).applyCapitalization()

            DateTimeUtils.diffDays(
                dateTime,
                now
            ) == 1 -> context.getString(R.string.tomorrow).applyCapitalization()

            else -> formatDayAndMonth(dateTime)
        }
    }

    /**
     * No separator follows the minutes because formatDayOfWeekSimple adds its own leading space
     * and returns nothing for today, so a same-day value prints just "HH:mm".
     */
    fun formatTimeDayOfWeekSimple(
        context: Context,
        dateTime: DateTime,
        dateTimeZone: DateTimeZone? = null,
        capitalize: Boolean = false
    ): String =
        DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .appendLiteral(formatDayOfWeekSimple(context, dateTime, capitalize))
            .toFormatter()
            .withZone(dateTimeZone ?: defaultZone)
            .print(dateTime)

    /**
     * Returns a suffix that starts with a space. Today gives "", one day ahead gives the tomorrow
     * resource, and any other difference below 7, past days included, gives the full weekday name.
     * From 7 days on it gives " dd MMM"; for example, 3 days ahead gives a space plus the weekday
     * name.
     */
    fun formatDayOfWeekSimple(
        context: Context,
        dateTime: DateTime,
        capitalize: Boolean = false,
    ): String {
        // Only the tomorrow label passes through this, so capitalize has no effect on the weekday
        // or date suffixes.
        fun String.formatForDisplay(): String {
            val formattedStr = if (capitalize) this else lowercase(Locale.getDefault())
            return " $formattedStr"
        }

        val now = DateTime.now()
        return when {
            DateTimeUtils.diffDays(
                dateTime, now
            ) == 0 -> ""

            DateTimeUtils.diffDays(
                dateTime, now
            ) == 1 -> context.getString(R.string.tomorrow).formatForDisplay()

            DateTimeUtils.diffDays(dateTime, now) < 7 -> " ${formatDayOfWeek(dateTime)}"
            else -> " ${formatDayAndMonth(dateTime)}"
        }
    }

    /**
     * Returns "" for instants before now. The same calendar day in the default zone gives "HH:mm",
     * a local-date gap under 6 gives the short weekday and time, and anything later goes to
     * formatTimeThenDate. Viewed on a Monday, Saturday (5 days) shows the weekday, while Sunday
     * (6) shows time and date.
     */
    fun formatFutureDate(dateTime: DateTime): String {
        val now = DateTime.now()

        if (dateTime < now) return ""

        return when {
            DateTimeUtils.isSameDay(dateTime, now) -> formatTime(dateTime)
            // These local dates come from each value's own zone, unlike isSameDay, which converts
            // both to the default zone first.
            Days.daysBetween(now.toLocalDate(), dateTime.toLocalDate()).days < 6 ->
                formatDayNameAndTime(dateTime)

            else -> formatTimeThenDate(dateTime)
        }
    }

    /**
     * Prints "dd/MM".
     */
    fun formatShortDate(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral('/')
            .appendMonthOfYear(2)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * The same calendar day in the default zone returns the today resource unchanged, with no
     * lowercasing; any other day returns "dd MMM".
     */
    fun formatDayAndMonthWithToday(
        context: Context,
        dateTime: DateTime,
    ): String {
        val now = DateTime.now()
        return when {
            DateTimeUtils.isSameDay(dateTime, now) -> context.getString(R.string.today)
            else -> formatDayAndMonth(dateTime)
        }
    }

    /**
     * Prints the short weekday name in the default locale, a space, then "HH:mm".
     */
    fun formatDayNameAndTime(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendDayOfWeekShortText()
            .appendLiteral(' ')
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    fun formatTime(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(':')
            .appendMinuteOfHour(2)
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Hours print only when positive, and minutes are reduced modulo 60. Hours 1 with minutes 90
     * gives "1h30m", hours 2 with minutes 0 gives "2h", and both zero give "". Negative values
     * print nothing.
     */
    fun formatTimeFromDuration(duration: Duration): String {
        val stringBuilder = StringBuilder()

        if (duration.hours > 0) {
            stringBuilder.append(duration.hours)
            stringBuilder.append("h")
        }

        if (duration.minutes % 60 > 0) {
            stringBuilder.append(duration.minutes % 60)
            stringBuilder.append("m")
        }

        return stringBuilder.toString()
    }

    /**
     * Prints "dd MMM", with the month's short text taken from the default locale.
     */
    fun formatDayAndMonth(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral(' ')
            .appendMonthOfYearShortText()
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Prints the full weekday name in the default locale.
     */
    private fun formatDayOfWeek(dateTime: DateTime): String =
        DateTimeFormatterBuilder()
            .appendDayOfWeekText()
            .toFormatter()
            .withZone(defaultZone)
            .print(dateTime)

    /**
     * Builds the start time, then, for overnight windows only, two spaces and the start's day
     * label. Next come " - ", the end time, two spaces and the end's day label, which appears even
     * when the window is not overnight.
     */
    fun formatTimeWindow(
        context: Context,
        timeWindow: TimeWindow,
    ): String {
        val timeBuilder = StringBuilder()
        timeBuilder.apply {
            append(formatTime(timeWindow.start))

            if (timeWindow.isOvernight) {
                append("  ")
                append(formatDayAndMonthWithToday(context, timeWindow.start))
            }

            append(" - ")

            append(formatTime(timeWindow.end))
                .append("  ")
                .append(formatDayAndMonthWithToday(context, timeWindow.end))
        }

        return timeBuilder.toString()
    }

}

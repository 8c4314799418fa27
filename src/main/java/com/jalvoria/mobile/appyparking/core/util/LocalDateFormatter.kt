/*
 * Formats Joda LocalDate values into short display strings; each call builds a new formatter and
 * prints into a StringBuffer.
 */
package com.jalvoria.mobile.appyparking.core.util

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatterBuilder

object LocalDateFormatter {

    // Pattern "Thu, 01 Aug"
    fun format(date: LocalDate): String {
        val formatter = DateTimeFormatterBuilder()
            .appendDayOfWeekShortText()
            .appendLiteral(", ")
            .appendDayOfMonth(2)
            .appendLiteral(' ')
            .appendMonthOfYearShortText()
            .toFormatter()
        // Weekday and month names come from the formatter's default locale, so text such as "Thu"
        // follows the device language.
        return StringBuffer().apply { formatter.printTo(this, date) }.toString()
    }

    // Pattern "01/08"
    fun formatShort(date: LocalDate): String {
        // Day and month are padded to two digits, so the 1st of August prints as "01/08".
        val formatter = DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral('/')
            .appendMonthOfYear(2)
            .toFormatter()
        return StringBuffer().apply { formatter.printTo(this, date) }.toString()
    }

    fun formatDayOfWeek(date: LocalDate): String {
        val formatter = DateTimeFormatterBuilder()
            .appendDayOfWeekShortText()
            .toFormatter()
        return StringBuffer().apply { formatter.printTo(this, date) }.toString()
    }
}

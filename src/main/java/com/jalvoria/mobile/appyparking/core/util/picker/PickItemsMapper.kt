/*
 * Turns picker values into display text for hours, minutes and days.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.LocalDateFormatter
import org.joda.time.LocalDate

object PickItemsMapper {
    fun mapHour(value: Int, context: Context): String =
        context.resources.getQuantityString(R.plurals.hours, value, value)

    /**
     * getQuantityString picks the plural form from value and also inserts value as the format
     * argument.
     */
    fun mapMinutes(value: Int, context: Context): String =
        context.resources.getQuantityString(R.plurals.duration_picker_minute, value, value)

    fun mapDay(value: LocalDate, position: Int, context: Context): String {
        // Position 0 always shows the today label, whatever date it holds, and later rows show the
        // formatted date.
        return if (position == 0) {
            context.getString(R.string.today)
        } else {
            LocalDateFormatter.format(value)
        }
    }
}

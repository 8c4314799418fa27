package com.jalvoria.mobile.appyparking.ui.billing.status

import android.content.Context

import com.jalvoria.mobile.appyparking.R

class SubscriptionRemainTimeFormatter(
    private val context: Context
) {

    fun format(remainInMills: Long): String {
        // Integer division truncates: 5,400,000 ms (1.5 h) gives 1, and 3,599,999 ms gives 0.
        val remainHours = (remainInMills / HOUR_IN_MILLIS).toInt()
        // If less than 1 hour is left we show "less than 1 hour".
        // In the formatted text "less than" and "hour" are different resources, that's why
        // we have to return different resources, not only the quantity plural resource,
        // for example:
        // - (remain time >= 1 hour) - "{plural_hours}"
        // - (remain time < 1 hour)  - "{status_24h_less_than} {plural_hours}"
        val remainHoursOrMin = remainHours.takeIf { it >= MIN_DISPLAYED_HOUR } ?: MIN_DISPLAYED_HOUR
        val quantityString = context.resources.getQuantityString(
            R.plurals.plural_hours,
            remainHoursOrMin,
            remainHoursOrMin
        )
        // Zero or negative hours land here and are shown as "less than 1 hour".
        return if (remainHours < MIN_DISPLAYED_HOUR) {
            context.getString(R.string.subscription_status_24h_time_less_than, quantityString)
        } else {
            quantityString
        }
    }

    companion object {
        /**
         * 60 * 60 * 1000 = 3,600,000 ms per hour.
         */
        private const val HOUR_IN_MILLIS = 60 * 60 * 1000L
        private const val MIN_DISPLAYED_HOUR = 1
    }
}

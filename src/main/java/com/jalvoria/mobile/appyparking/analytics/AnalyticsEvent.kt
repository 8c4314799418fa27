package com.jalvoria.mobile.appyparking.analytics

import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Whole days from trial start to receiver; null if either is missing. Start three days before
 * receiver gives 3, and a later start gives a negative count.
 */
private fun DateTime?.differenceInDays(userTrialStartDate: DateTime?): Int? {
    return if (userTrialStartDate != null && this != null)
        Days.daysBetween(userTrialStartDate, this).days else null
}

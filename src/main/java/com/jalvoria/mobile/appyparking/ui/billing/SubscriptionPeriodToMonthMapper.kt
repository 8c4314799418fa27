/*
 * Rewrites an ISO-8601 period so its years become months, e.g. "P1Y2M" becomes "P14M"; weeks and
 * days stay unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.billing

import org.joda.time.Period

class SubscriptionPeriodToMonthMapper {

  fun mapToMonths(subscriptionPeriod: String): String {
    val period = Period.parse(subscriptionPeriod)

    return period.plusMonths(period.years * MONTHS_IN_YEAR).minusYears(period.years).toString()
  }

  companion object {
    private const val MONTHS_IN_YEAR = 12
  }
}

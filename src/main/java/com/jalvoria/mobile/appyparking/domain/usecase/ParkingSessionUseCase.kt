package com.jalvoria.mobile.appyparking.domain.usecase

import org.joda.time.DateTime

/**
 * Truncates rather than rounds, so 10:42:59.999 becomes 10:42:00.000, with hour and zone
 * unchanged.
 */
fun DateTime.roundZeroMins(): DateTime {
    return this.withMillisOfSecond(0).withSecondOfMinute(0)
}

/*
 * Holds one time window from startTime to endTime, with an optional maxStay that may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

import org.joda.time.DateTime

data class ApplicableTime(
        val endTime: DateTime,
        val maxStay: Int?,
        val startTime: DateTime
)

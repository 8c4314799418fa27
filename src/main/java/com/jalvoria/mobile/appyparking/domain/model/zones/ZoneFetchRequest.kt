/*
 * Asks for one zone by id over a time window from startTime to endTime.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

import org.joda.time.DateTime

data class ZoneFetchRequest(
        val id: String,
        val startTime: DateTime,
        val endTime: DateTime,
        val includeNotApplicableTimes: Boolean = true
)

/*
 * Asks for one entity's predicted availability at a given date and time.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import org.joda.time.DateTime

data class DailyPredictedAvailabilityRequest(
    val id: String,
    val dateTime: DateTime,
)

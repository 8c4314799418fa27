/*
 * Asks for the predicted availability of several entities at one date and time.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import org.joda.time.DateTime

data class PredictedAvailabilityRequest(
    val ids: List<String>,
    val dateTime: DateTime,
)

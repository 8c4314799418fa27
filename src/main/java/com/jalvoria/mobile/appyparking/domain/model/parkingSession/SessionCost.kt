/*
 * Holds a session's quoted total and convenience costs, how long the quote is valid, and an
 * optional latest end time.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import org.joda.time.DateTime

data class SessionCost(
    val validUntil: DateTime,
    val maxEndDateTime: DateTime?,
    val totalCost: Double,
    val convenienceCost: Double
)

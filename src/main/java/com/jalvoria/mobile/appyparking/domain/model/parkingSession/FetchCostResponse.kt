/*
 * Holds a quote result, with the cost parts as Double values and the status and restriction as raw
 * Int codes.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import org.joda.time.DateTime

/**
 * maxEndDateTime is the only nullable field; minimumDuration stays an unparsed String.
 */
data class FetchCostResponse(
    val validUntil: DateTime,
    val maxEndDateTime: DateTime?,
    val totalCost: Double,
    val parkingCost: Double,
    val surchargeCost: Double,
    val convenienceCost: Double,
    val convenienceVatRate: Double,
    val minimumParkingCost: Double,
    val minimumDuration: String,
    val quoteStatus: Int,
    val restrictionReason: Int,
)

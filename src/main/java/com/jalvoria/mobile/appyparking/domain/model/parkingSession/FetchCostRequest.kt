/*
 * Groups the inputs for a cost quote; as a data class, equal inputs compare equal.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration
import org.joda.time.DateTime

/**
 * The registration mark may be null, and entityIndex defaults to null when omitted.
 */
data class FetchCostRequest(
    val entityId: String,
    val vehicleRegistrationMark: String?,
    val vehicleType: Int,
    val fuelType: Int,
    val startTime: DateTime,
    val duration: Duration,
    val entityIndex: String? = null
)

/*
 * Bundles the inputs for starting a scheduled parking session. Vehicle and fuel types are plain
 * ints, and sessionReferenceMode is null when omitted.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration

class BeginScheduledParkingSessionRequest(
    val entityId: String,
    val vehicleRegistrationMark: String,
    val vehicleType: Int,
    val fuelType: Int,
    val paymentMethodId: String,
    val duration: Duration,
    val sessionReferenceMode: Int? = null
)

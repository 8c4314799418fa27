/*
 * Carries the inputs for starting an EV charging session: charger and connector ids, entity,
 * vehicle, payment method and duration.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration

class BeginEvChargingSessionRequest(
    val evseId: String,
    val connectorId: String,
    val entityId: String,
    val vehicleRegistrationMark: String,
    val paymentMethodId: String,
    val duration: Duration,
)

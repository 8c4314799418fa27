/*
 * Immutable value holder for one charging session; only the end time may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import org.joda.time.DateTime

data class EvChargingSessionDetail (
    val id: String,
    val evseId: String,
    val connectorId: String,
    val status: EvChargingSessionStatus,
    val chargeStartTime: DateTime,
    val chargeEndTime: DateTime?
)

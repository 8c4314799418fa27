/*
 * Holds one parking session's record: its Joda DateTime times, location, vehicle, amounts, payment
 * method and status.
 */
package com.jalvoria.mobile.appyparking.local.entities

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import org.joda.time.DateTime

/**
 * This is a plain class, not a data class, so it has no generated equals, hashCode or copy, and
 * two instances with the same parkingSessionId compare unequal. endTime and scheduledEndTime are
 * nullable, so a session may carry neither. The four amounts are separate Doubles, and nothing
 * here ties totalAmount to the other three.
 */
class ParkingSessionEntity(
    val parkingSessionId: String,
    val sourceSystem: SessionSourceSystem,
    val externalReferenceId: String,
    val entityId: String,
    val userId: String,
    val startTime: DateTime,
    val endTime: DateTime?,
    val scheduledEndTime: DateTime?,
    val createdTimestamp: DateTime,
    val locationNumber: String,
    val city: String,
    val postCode: String?,
    val street: String,
    val latitude: Double,
    val longitude: Double,
    val vehicleRegistrationMark: String,
    val vehicleType: Int,
    val totalAmount: Double,
    val parkingAmount: Double,
    val convenienceAmount: Double,
    val surchargeAmount: Double,
    val paymentMethodId: String,
    val paymentMethodLastFourDigits: String,
    val parkingSessionStatus: ParkingSessionStatus,
    val expiryReminderDurationInSeconds: Int,
    val paymentMethodDigitalWalletType: Int?,
    val paymentMethodPhysicalLastFourDigits: String?,
    val authorityId: String,
    val sessionReferenceMode: Int?
)

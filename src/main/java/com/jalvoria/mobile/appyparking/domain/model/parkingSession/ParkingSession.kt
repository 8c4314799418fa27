/*
 * Holds one parking session's details, with derived values for its effective end time, elapsed
 * duration and the card digits to show.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import com.jalvoria.mobile.appyparking.core.util.Duration
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class ParkingSession(
    val parkingSessionId: String,
    val sourceSystem: SessionSourceSystem,
    val userId: String,
    val externalReferenceId: String,
    val entityId: String,
    val startTime: DateTime,
    val createdTimestamp: DateTime,
    @SerializedName("endTime")
    val rawEndTime: DateTime?,
    val scheduledEndTime: DateTime?,
    val locationNumber: String,
    val city: String,
    val postCode: String?,
    val street: String,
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
    val latitude: Double,
    val longitude: Double,
    val paymentMethodDigitalWalletType: Int?,
    val paymentMethodPhysicalLastFourDigits: String?,
    val authorityId: String,
    val sessionReferenceMode: Int?
) {
    /**
     * The recorded end (Gson fills it from the JSON key endTime) wins over the scheduled end; this
     * is null only when neither is set.
     */
    val endTime: DateTime? get() = rawEndTime ?: scheduledEndTime

    val durationOfSessionOrUntilNow: Duration get() {
        // With no end of either kind, the session is measured to the current clock, so repeated
        // reads return growing durations.
        val endTime = this.endTime ?: DateTime.now()
        return Duration.create(startTime, endTime)
    }

    /**
     * The physical card's last four digits take precedence, and the payment method's own digits
     * are used when those are null.
     */
    fun getPayLast4Digits() = paymentMethodPhysicalLastFourDigits ?: paymentMethodLastFourDigits
}

/*
 * Holds one parking session's identity, timing, charges, payment and location details, and
 * implements Parcelable by hand so it can be passed between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order. Nullable Ints and the
 * card type are each preceded by a 0/1 presence flag. Nullable strings need no flag. Computed
 * properties classify the session by source system and measure its length, and toSmallAddress
 * formats a short street-and-city label.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.payment.DigitalPaymentCardType
import org.joda.time.DateTime

data class ActiveParkingSession(
	val parkingSessionId: String,
	val sourceSystem: SessionSourceSystem,
	val parkingSessionStatus: ParkingSessionStatus,
	val userId: String,
	val externalReferenceId: String,
	val entityId: String,
	val startTime: DateTime,
	val endTime: DateTime?,
	val scheduledEndTime: DateTime?,
	val createdTimestamp: DateTime,
	val remainingDuration: Duration,
	val vehicleRegistrationMark: String,
	val vehicleType: Int?,
	val totalAmount: Double,
	val parkingAmount: Double,
	val convenienceAmount: Double,
	val surchargeAmount: Double,
	val paymentMethodLastFourDigits: String,
	val digitalPaymentCardType: DigitalPaymentCardType?,
	val paymentMethodId: String,
	val locationNumber: String,
	val city: String,
	val postCode: String?,
	val street: String,
	val latitude: Double,
	val longitude: Double,
	val expiryReminderDurationInSeconds: Int,
	val paymentMethodDigitalWalletType: Int?,
	val paymentMethodPhysicalLastFourDigits: String?,
	val authorityId: String,
	val sessionReferenceMode: Int?,
) : Parcelable {

	/**
	 * Reads fields back in the order writeToParcel wrote them. Enum names go through valueOf, so
	 * an unknown name throws IllegalArgumentException. The !! on non-null strings throws if a null
	 * was written. For each flagged field, a flag of 0 gives null and any other value causes the
	 * next int or card to be read.
	 */
	@Suppress("LambdaCanBeMemberReference")
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		SessionSourceSystem.valueOf(parcel.readString()!!),
		ParkingSessionStatus.valueOf(parcel.readString()!!),
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readSerializable() as DateTime,
		parcel.readSerializable() as DateTime?,
		parcel.readSerializable() as DateTime?,
		parcel.readSerializable() as DateTime,
		Duration.CREATOR.createFromParcel(parcel),
		parcel.readString()!!,
		parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readString()!!,
		parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<DigitalPaymentCardType>().createFromParcel(parcel) },
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString(),
		parcel.readString()!!,
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readInt(),
		parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
		parcel.readString(),
		parcel.readString()!!,
		parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
	)

	val isEvChargingSession get() = sourceSystem == SessionSourceSystem.EV_CHARGING
	val isBarrierLessSession get() = sourceSystem == SessionSourceSystem.EVO_PARK
	// Session reference mode 1 marks a session started with a location code
	val isLocationCodeStartedSession get() = sessionReferenceMode == 1

	/**
	 * The value is recomputed on every read.
	 */
	val totalDurationOfSessionOrUntilNow: Duration get() {
		val start = startTime
		// The end falls back from the actual end time to the scheduled end time and then to the
		// current time. For example, a session started at 10:00 with no end time and a scheduled
		// end of 12:00 yields 2 hours, even when read at 11:00. Only a session with neither end
		// time keeps growing with each read.
		val end = endTime ?: scheduledEndTime ?: DateTime.now()
		return Duration.create(start, end)
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
		writeString(parkingSessionId)
		writeString(sourceSystem.name)
		writeString(parkingSessionStatus.name)
		writeString(userId)
		writeString(externalReferenceId)
		writeString(entityId)
		writeSerializable(startTime)
		writeSerializable(endTime)
		writeSerializable(scheduledEndTime)
		writeSerializable(createdTimestamp)
		remainingDuration.writeToParcel(this, flags)
		writeString(vehicleRegistrationMark)
		// This writes the presence flag that the constructor's takeIf { it != 0 } checks before
		// reading the value.
		if (null == vehicleType) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(vehicleType)
		}
		writeDouble(totalAmount)
		writeDouble(parkingAmount)
		writeDouble(convenienceAmount)
		writeDouble(surchargeAmount)
		writeString(paymentMethodLastFourDigits)
		if (null == digitalPaymentCardType) {
			writeInt(0)
		} else {
			writeInt(1)
			digitalPaymentCardType.writeToParcel(this, flags)
		}
		writeString(paymentMethodId)
		writeString(locationNumber)
		writeString(city)
		// writeString accepts null, so postCode is written without a flag and read back with plain
		// readString.
		writeString(postCode)
		writeString(street)
		writeDouble(latitude)
		writeDouble(longitude)
		writeInt(expiryReminderDurationInSeconds)
		if (null == paymentMethodDigitalWalletType) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(paymentMethodDigitalWalletType)
		}
		writeString(paymentMethodPhysicalLastFourDigits)
		writeString(authorityId)
		if (null == sessionReferenceMode) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(sessionReferenceMode)
		}
		// The with block ends with Unit so that its value matches writeToParcel's Unit return
		// type.
		Unit
	}

	class Creator : Parcelable.Creator<ActiveParkingSession> {
		override fun createFromParcel(parcel: Parcel) = ActiveParkingSession(parcel)
		override fun newArray(size: Int) = arrayOfNulls<ActiveParkingSession>(size)
	}

	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR: Parcelable.Creator<ActiveParkingSession> = Creator()
	}
}

/**
 * Joins only street and city with ", ", so a street of Main Street and a city of Springfield give
 * "Main Street, Springfield". postCode and locationNumber are left out.
 */
fun ActiveParkingSession.toSmallAddress(): String {

    val addressComponents = mutableListOf<String>()
    addressComponents.add(street)
    addressComponents.add(city)

    return addressComponents.joinToString(", ")
}

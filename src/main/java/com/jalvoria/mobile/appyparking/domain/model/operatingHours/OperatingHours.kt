/*
 * Flattens OperatingHours into an Android Parcel and rebuilds it from one. writeToParcel and
 * createFromParcel must stay in lockstep. Each list is sent as its size followed by its items, and
 * the nested context and periods use their own parcel code at the same position.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import android.os.Parcel
import android.os.Parcelable
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

data class OperatingHours(
    val paymentMethodsIds: List<Int>,
    val permittedContext: VehicleOperatorContext,
    val openPeriods: List<OpenPeriod>,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here defines the parcel layout. For ids [3, 7] the parcel gets 2, 3, 7 before
     * the context bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentMethodsIds.size)
        paymentMethodsIds.forEach {
            parcel.writeInt(it)
        }
        permittedContext.writeToParcel(parcel, flags)
        parcel.writeInt(openPeriods.size)
        openPeriods.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<OperatingHours> {
        override fun createFromParcel(parcel: Parcel): OperatingHours {
            val paymentMethodsIds = mutableListOf<Int>()
            // The stored count drives the loop, so a zero count yields an empty list, never null.
            repeat(parcel.readInt()) {
                paymentMethodsIds.add(parcel.readInt())
            }
            val permittedContext = VehicleOperatorContext.CREATOR.createFromParcel(parcel)
            val openPeriods = mutableListOf<OpenPeriod>()
            repeat(parcel.readInt()) {
                openPeriods.add(OpenPeriod.CREATOR.createFromParcel(parcel))
            }
            return OperatingHours(paymentMethodsIds, permittedContext, openPeriods)
        }

        override fun newArray(size: Int): Array<OperatingHours?> {
            return arrayOfNulls(size)
        }

    }
}

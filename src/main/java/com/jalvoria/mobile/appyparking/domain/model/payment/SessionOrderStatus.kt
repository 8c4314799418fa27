/*
 * Carries an order's reference string, its status and whether the last payment attempt failed, and
 * makes them Parcelable. writeToParcel writes the reference, then the status enum name, then the
 * flag as 0 or 1, and createFromParcel reads them back in that same order. Reading the status uses
 * valueOf on the stored name, so a name with no matching OrderStatus constant throws.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

import android.os.Parcel
import android.os.Parcelable

data class SessionOrderStatus(
    val clientServiceReference: String,
    val status: OrderStatus,
    val lastPaymentAttemptFailed: Boolean
):Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField val CREATOR = object : Parcelable.Creator<SessionOrderStatus> {
            override fun createFromParcel(source: Parcel): SessionOrderStatus {
                val clientServiceReference = source.readString()!!
                val orderStatusName = source.readString()!!
                val status = OrderStatus.valueOf(orderStatusName)
                // Any nonzero int is read as true, which matches the 1/0 that writeToParcel
                // writes.
                val lastPaymentAttemptFailed = source.readInt()!=0
                return SessionOrderStatus(clientServiceReference, status, lastPaymentAttemptFailed)
            }

            override fun newArray(size: Int): Array<SessionOrderStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientServiceReference)
        dest.writeString(status.name)
        dest.writeInt(if (lastPaymentAttemptFailed) 1 else 0)
    }
}

/*
 * Carries a payment provider's id, name, card-payment URL and telephone number, and passes them
 * between Android components as a Parcelable. Every field is a nullable String, so a missing value
 * stays null through both Gson parsing and parcelling.
 */
package com.jalvoria.mobile.appyparking.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills providerName from the JSON key "name", so renaming the property does not change the
 * parsed key.
 */
data class PaymentProvider(val paymentProviderId: String?,
                           @SerializedName("name") val providerName: String?,
                           val cardPaymentsExternalUrl: String?,
                           val paymentsTelephone: String?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentProviderId)
        parcel.writeString(providerName)
        parcel.writeString(cardPaymentsExternalUrl)
        parcel.writeString(paymentsTelephone)
    }

    companion object CREATOR : Parcelable.Creator<PaymentProvider> {
        override fun createFromParcel(parcel: Parcel): PaymentProvider {
            return PaymentProvider(parcel)
        }

        override fun newArray(size: Int): Array<PaymentProvider?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the four strings in the order writeToParcel wrote them, and changing either order
     * would swap field values.
     */
    constructor(parcelIn: Parcel): this(
        parcelIn.readString(),
        parcelIn.readString(),
        parcelIn.readString(),
        parcelIn.readString()
    )
}

/*
 * Models a saved payment card that can be passed between Android components as a Parcelable.
 * writeToParcel writes each field in declaration order, and CREATOR reads the same fields back in
 * exactly that order, so any change to one must be mirrored in the other. Booleans are stored as
 * 0/1 ints, the card type as its enum name, and the creation time as a Serializable.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class PaymentCardMethod(
    val id: String,
    val lastFourDigits: String,
    val physicalLastFourDigits: String?,
    val description: String?,
    val expiryYear: Int,
    val expiryMonth: Int,
    val paymentCardType: PaymentCardType,
    val paymentMethodType: Int,
    val isDefault: Boolean,
    val isExpired: Boolean,
    val createdOn: DateTime,
    val digitalWalletType: Int?
) : Parcelable {
    /**
     * Creates a new DigitalPaymentCardType from the card type and wallet type on every access; the
     * result is not cached.
     */
    val cardOrDigitalCard get() = DigitalPaymentCardType(paymentCardType, digitalWalletType)

    companion object {
        fun drawableIdFromDigitalType(type: Int?): Int {
            // Pairs the given wallet type with Visa as the card type and returns that pair's
            // drawable id.
            return DigitalPaymentCardType(PaymentCardType.Visa, type).toDrawableId()
        }

        @Suppress("unused") @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentCardMethod> {
            override fun createFromParcel(source: Parcel): PaymentCardMethod {
                val id = source.readString()!!
                val lastFourDigits = source.readString()!!
                val physicalLastFourDigits = source.readString()
                val description = source.readString()
                val expiryYear = source.readInt()
                val expiryMonth = source.readInt()
                // The card type is looked up by its enum name, so an unknown name makes valueOf
                // throw IllegalArgumentException.
                val paymentCardType = PaymentCardType.valueOf(source.readString()!!)
                val paymentCardMethodType = source.readInt()
                val isDefault = source.readInt()!=0
                val isExpired = source.readInt()!=0
                val date = source.readSerializable() as DateTime
                // Reads the presence flag first, and only a nonzero flag is followed by a value:
                // the sequence 1,2 gives 2, while a lone 0 gives null.
                val digitalType = if (source.readInt()!=0) source.readInt()!! else null
                return PaymentCardMethod(
                    id, lastFourDigits, physicalLastFourDigits, description,
                    expiryYear, expiryMonth, paymentCardType, paymentCardMethodType,
                    isDefault, isExpired, date, digitalType
                )
            }

            override fun newArray(size: Int): Array<PaymentCardMethod?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(lastFourDigits)
        dest.writeString(physicalLastFourDigits)
        dest.writeString(description)
        dest.writeInt(expiryYear)
        dest.writeInt(expiryMonth)
        // Because the name is written rather than the ordinal, renaming a constant breaks reading
        // by valueOf.
        dest.writeString(paymentCardType.name)
        dest.writeInt(paymentMethodType)
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeInt(if (isExpired) 1 else 0)
        dest.writeSerializable(createdOn)
        // Presence flag 1 followed by the value, or a single 0 when absent
        dest.writeInt(digitalWalletType?.apply {
            dest.writeInt(1)
        } ?: 0)
    }

}

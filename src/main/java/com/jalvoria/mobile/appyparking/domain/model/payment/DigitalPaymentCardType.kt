/*
 * Pairs a base card type with an optional wallet code so the UI can pick an icon and label.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

import android.os.Parcelable
import com.jalvoria.mobile.appyparking.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class DigitalPaymentCardType(
    val raw: PaymentCardType,
    val digitalType: Int?
) : Parcelable {

    /**
     * Codes 1 and 2 pick wallet icons, while null or any other code falls back to the base card's
     * drawable.
     */
    fun toDrawableId(): Int =
        when (digitalType) {
            // Apple Pay wallet
            1 ->
                R.drawable.ic_apple_pay
            // Google Pay wallet
            2 ->
                R.drawable.ic_gpay
            else ->
                raw.toDrawableId()
        }

    fun toStringId(): Int = raw.toStringId()
}

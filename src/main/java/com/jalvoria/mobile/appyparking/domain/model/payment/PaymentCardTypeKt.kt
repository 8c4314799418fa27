/*
 * Maps each card type to its icon and label resource ids.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R

@DrawableRes
fun PaymentCardType.toDrawableId() = when (this) {
    PaymentCardType.Visa -> R.drawable.ic_visa
    PaymentCardType.MasterCard -> R.drawable.ic_mastercard
}

@StringRes
fun PaymentCardType.toStringId() = when (this) {
    PaymentCardType.Visa -> R.string.payment_visa_card
    PaymentCardType.MasterCard -> R.string.payment_master_card
}

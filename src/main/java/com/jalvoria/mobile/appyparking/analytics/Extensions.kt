package com.jalvoria.mobile.appyparking.analytics

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod

const val VALUE_CARD_STRING = "card"
const val VALUE_APPLE_PAY_STRING = "applePay"
const val VALUE_GOOGLE_PAY_STRING = "googlePay"

// Digital wallet type 1 is Apple Pay, 2 is Google Pay
fun PaymentCardMethod?.toAnalyticsPaymentType(): String? = when (this?.digitalWalletType) {
    // A null wallet type is a plain card; a null receiver and any other number yield null.
    null -> if (this != null) VALUE_CARD_STRING else null
    2 -> VALUE_GOOGLE_PAY_STRING
    1 -> VALUE_APPLE_PAY_STRING
    else -> null
}

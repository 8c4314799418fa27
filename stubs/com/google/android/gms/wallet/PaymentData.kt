// Stand-in for Google Pay's PaymentData (play-services-wallet is not served here; see PaymentsClient.kt):
// the payment data JSON (paymentMethodData with info and tokenizationData).
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    override fun toString(): String = "PaymentData($json)"

    companion object {
        private const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA_PAYMENT_DATA)?.let { PaymentData(it) }

        internal fun fromJson(json: String): PaymentData = PaymentData(json)
    }
}

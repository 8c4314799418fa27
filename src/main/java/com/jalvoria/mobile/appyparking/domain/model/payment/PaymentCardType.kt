/*
 * Maps integer card type codes to the card type enum.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

private const val APPLE_PAY_DIGITAL_TYPE_ID: Int = 1
private const val GOOGLE_PAY_DIGITAL_TYPE_ID: Int = 2
private const val MASTER_CARD: Int = 2
private const val VISA: Int = 1

enum class PaymentCardType(val type: Int) {
    Visa(VISA), MasterCard(MASTER_CARD);

    companion object {
        /**
         * Returns the first constant whose code matches, and falls back to Visa for unknown codes:
         * 2 gives MasterCard, while 7 gives Visa.
         */
        fun fromType(type: Int): PaymentCardType {
            return PaymentCardType.values().firstOrNull {
                it.type == type
            } ?: PaymentCardType.Visa
        }
    }
}

/*
 * Wraps the single payment card id carried in this response.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

data class DigitalWalletPaymentCardResponse(
    val paymentCardId: String
)

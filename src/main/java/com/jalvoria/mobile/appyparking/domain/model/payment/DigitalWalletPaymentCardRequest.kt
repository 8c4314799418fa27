package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Request body for adding a digital wallet payment card.
 *
 * @param walletType Type of digital wallet (defaults to 2, Google Pay).
 * @param physicalLastFourDigits Last four digits of the physical card.
 * @param paymentToken for digital wallet of type [walletType].
 * @param paymentCardHolder data.
 */
data class DigitalWalletPaymentCardRequest(
    val walletType: Int = 2,
    val physicalLastFourDigits: String,
    val paymentToken: String,
    val paymentCardHolder: DigitalWalletPaymentCardHolder
)

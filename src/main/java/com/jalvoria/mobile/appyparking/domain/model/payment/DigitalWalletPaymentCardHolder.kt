package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Holder of payment card details.
 *
 * @param firstName Optional holder's first name.
 * @param lastName Optional holder's last name.
 */
data class DigitalWalletPaymentCardHolder(
    val firstName: String?,
    val lastName: String?
)

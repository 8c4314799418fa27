/*
 * Wallet data as received from the server, before becoming a UserWallet.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

class UserWalletResponse(
    val isAllowedToMakeNewPayments: Boolean,
    val hasValidPaymentMethods: Boolean,
    val debtAmount: Double,
    val paymentMethods: List<PaymentCardMethod>
)

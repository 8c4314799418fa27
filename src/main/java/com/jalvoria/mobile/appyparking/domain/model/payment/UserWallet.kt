/*
 * Holds a user's wallet state, including outstanding debt and the card whose payment last failed.
 */
package com.jalvoria.mobile.appyparking.domain.model.payment

data class UserWallet(
    private val paymentAbility: PaymentAbility,
    val hasValidPaymentMethods: Boolean,
    val debtAmount: Double,
    val failedPaymentMethodId: String?,
    val failedPaymentMethodLastDigits: String?
) {
    /**
     * A debt of exactly 0.0 always allows payment, whatever ability is stored.
     */
    val paymentAbilityConsideringDebt: PaymentAbility
        get() = if (debtAmount == 0.0) PaymentAbility.PAYMENT_ALLOWED else paymentAbility
}

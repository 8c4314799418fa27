package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Describing the ability for the user to start a new payment.
 */
enum class PaymentAbility {
    PAYMENT_ALLOWED,
    /**
     * Reported instead of PAYMENT_BLOCKED when new payments are disallowed mid-payment.
     */
    PAYMENT_IN_PROGRESS,
    PAYMENT_BLOCKED
}

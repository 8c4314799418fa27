@file:JvmName("PaymentAbilityKt")

package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Converts whether new payments are allowed and the current [PaymentAbility]
 * into the appropriate [PaymentAbility].
 *
 * @param isAllowedToMakeNewPayments flag indicating whether the user may start a new payment.
 * @param currentPaymentAbility the current [PaymentAbility].
 * @return the appropriate [PaymentAbility]
 */
fun mapToPaymentAbility(
    isAllowedToMakeNewPayments: Boolean,
    currentPaymentAbility:PaymentAbility?
): PaymentAbility {
    // When new payments are allowed, the current ability is ignored, so an in-progress payment
    // becomes PAYMENT_ALLOWED.
    val paymentAbility = if (isAllowedToMakeNewPayments) {
        PaymentAbility.PAYMENT_ALLOWED
    } else {
        PaymentAbility.PAYMENT_BLOCKED
    }

    // When payments are not allowed, a payment already in progress is reported as such rather than as blocked.
    if (paymentAbility == PaymentAbility.PAYMENT_BLOCKED && currentPaymentAbility == PaymentAbility.PAYMENT_IN_PROGRESS) {
        return PaymentAbility.PAYMENT_IN_PROGRESS
    }

    // Reached when payments are allowed, or when they are not and nothing is in progress: (false,
    // PAYMENT_ALLOWED) gives PAYMENT_BLOCKED.
    return paymentAbility
}

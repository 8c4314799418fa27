/*
 * Maps a wallet server response into a UserWallet and derives changed wallets through data-class
 * copies, so callers must keep the returned instance.
 */
@file:JvmName("UserWalletKt")

package com.jalvoria.mobile.appyparking.domain.model.payment

/**
 * Failed-card fields carry over from currentUserWallet, which may be null; a null wallet leaves
 * them null and passes null to mapToPaymentAbility.
 */
fun UserWalletResponse.toUserWallet(currentUserWallet: UserWallet?): UserWallet {
    return UserWallet(
        paymentAbility = mapToPaymentAbility(
            isAllowedToMakeNewPayments,
            currentUserWallet?.paymentAbilityConsideringDebt
        ),
        hasValidPaymentMethods = hasValidPaymentMethods,
        debtAmount = debtAmount,
        failedPaymentMethodId = currentUserWallet?.failedPaymentMethodId,
        failedPaymentMethodLastDigits = currentUserWallet?.failedPaymentMethodLastDigits
    )
}

fun UserWallet.updatePaymentAbility(paymentAbility: PaymentAbility): UserWallet {
    return copy(paymentAbility = paymentAbility)
}

/**
 * Records both identifiers of the failed card together in one copy.
 */
fun UserWallet.updateFailedPaymentMethod(
    paymentMethodId: String,
    paymentMethodLastDigits: String
): UserWallet {
    return copy(
        failedPaymentMethodId = paymentMethodId,
        failedPaymentMethodLastDigits = paymentMethodLastDigits
    )
}

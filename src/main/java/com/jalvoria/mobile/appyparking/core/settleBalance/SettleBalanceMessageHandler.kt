/*
 * Reacts to a Firebase push message about parking payments by parsing its data map into
 * SettleBalanceNotificationData. It then records the failed payment method in the wallet storage.
 * Depending on the notification type, it sets the wallet's payment ability and stores a warning
 * modal of the matching type. Messages that fail to parse or belong to another notification flow
 * change nothing.
 */
package com.jalvoria.mobile.appyparking.core.settleBalance

import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfo
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.modals.WarningModalType
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationFlow
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.settleBalance.SettleBalanceNotificationData
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.google.firebase.messaging.RemoteMessage

class SettleBalanceMessageHandler(
    private val userWalletStorage: UserWalletStorage,
    private val warningModalInfoStorage: WarningModalInfoStorage,
) {

    fun handleRemoteMessage(
        message: RemoteMessage,
    ) {
        val data = SettleBalanceNotificationData.fromData(
            message.data
        )

        // A null parse result, or a type outside the PARKING_PAYMENT flow, ends handling before
        // any storage is touched; a null messageType also stops here because its flow is then null
        // rather than PARKING_PAYMENT.
        if (
            data == null || data.messageType?.flow != ParkingNotificationFlow.PARKING_PAYMENT
        ) return

        // Runs for every payment-flow type, including types the when below ignores, so the failed
        // method is updated even on DEBT_COLLECTION_SUCCEEDED.
        userWalletStorage.updateFailedPaymentMethod(
            data.paymentMethodId,
            data.paymentCardLastFourDigits
        )
        // Success allows payment and both failure types block it; each branch then stores one
        // warning modal of its own type.
        when (data.messageType) {
            ParkingNotificationType.DEBT_COLLECTION_SUCCEEDED -> handleSettleBalanceSucceed()
            ParkingNotificationType.DEBT_COLLECTION_FAILED -> handleSettleBalanceFailed()
            ParkingNotificationType.PAYMENT_FAILED -> handlePaymentFailed()
            else -> Unit
        }
    }

    private fun handleSettleBalanceSucceed() {
        userWalletStorage.updatePaymentAbility(PaymentAbility.PAYMENT_ALLOWED)
        warningModalInfoStorage.setItem(
            WarningModalInfo(
                type = WarningModalType.SETTLE_BALANCE_SUCCEEDED,
                false
            )
        )
    }

    private fun handleSettleBalanceFailed() {
        userWalletStorage.updatePaymentAbility(PaymentAbility.PAYMENT_BLOCKED)
        warningModalInfoStorage.setItem(
            WarningModalInfo(
                type = WarningModalType.SETTLE_BALANCE_FAILED,
                false
            )
        )
    }

    private fun handlePaymentFailed() {
        userWalletStorage.updatePaymentAbility(PaymentAbility.PAYMENT_BLOCKED)
        warningModalInfoStorage.setItem(
            WarningModalInfo(
                type = WarningModalType.PAYMENT_FAILED,
                false
            )
        )
    }

}

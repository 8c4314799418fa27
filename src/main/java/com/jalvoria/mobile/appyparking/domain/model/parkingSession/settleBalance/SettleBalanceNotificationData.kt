/*
 * Parses a settle-balance notification payload, given as a string map, into a typed value,
 * returning null when the payload is incomplete. fromData reads the fields by fixed keys, resolves
 * the message type through ParkingNotificationType, then builds the data object.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession.settleBalance

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType

data class SettleBalanceNotificationData(
    val messageType: ParkingNotificationType?,
    val paymentMethodId: String,
    val paymentCardLastFourDigits: String
) {

    companion object {

        /**
         * These are the exact payload keys, so renaming any of them stops fromData from finding
         * that field.
         */
        private const val KEY_MESSAGE_TYPE = "messageType"
        private const val KEY_PAYMENT_METHOD_ID = "paymentMethodId"
        private const val KEY_LAST_FOUR_DIGITS = "paymentCardLastFourDigits"
        private const val KEY_DIGITAL_WALLET_TYPE = "paymentDigitalWalletType"
        private const val KEY_PHYSICAL_CARD_LAST_FOUR_DIGITS = "paymentCardPhysicalLastFourDigits"

        fun fromData(data: Map<String, String>): SettleBalanceNotificationData? {
            val messageType = data[KEY_MESSAGE_TYPE]?.let { ParkingNotificationType.fromType(it) }
            val paymentMethodId = data[KEY_PAYMENT_METHOD_ID]
            val paymentCardLastFourDigits = data[KEY_LAST_FOUR_DIGITS]
            val walletTypeString = data[KEY_DIGITAL_WALLET_TYPE]
            val physicalLastFourDigits = data[KEY_PHYSICAL_CARD_LAST_FOUR_DIGITS]

            // The result is null unless the message type resolved and both the method id and card
            // digits are present, so callers never receive a partly filled object.
            if (messageType == null || paymentMethodId == null || paymentCardLastFourDigits == null) {
                return null
            }

            // Prefer the physical card's last four digits when the payload provides them.
            return SettleBalanceNotificationData(
                messageType = messageType,
                paymentMethodId = paymentMethodId,
                paymentCardLastFourDigits = physicalLastFourDigits ?: paymentCardLastFourDigits
            )
        }
    }
}

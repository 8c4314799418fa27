/*
 * Pulls a charging session id and message type out of either an Intent's string extras or a string
 * map. Both factories read the same two keys and apply the same filter. Each returns null instead
 * of throwing when a value is missing or the message belongs to another notification flow.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import android.content.Intent

data class ChargingSessionNotificationData(
    val messageType: ParkingNotificationType,
    val chargingSessionId: String
) {
    companion object {
        /**
         * Both factories share these keys, so Intent extras and map entries must use identical
         * names.
         */
        private const val KEY_CHARGING_SESSION_ID = "chargingSessionId"
        private const val KEY_MESSAGE_TYPE = "messageType"

        // Reads the notification data from intent extras; only EV charging messages are accepted.
        fun fromIntent(intent: Intent): ChargingSessionNotificationData? {
            val chargingSessionId = intent.getStringExtra(KEY_CHARGING_SESSION_ID)
            val messageTypeRaw = intent.getStringExtra(KEY_MESSAGE_TYPE)
            // A missing raw type yields null without calling fromType.
            val messageType = messageTypeRaw?.let { ParkingNotificationType.fromType(it) }

            // All three checks must pass: a valid id paired with a type whose flow is not
            // EV_CHARGING still gives null.
            return if (chargingSessionId == null || messageType == null || messageType.flow != ParkingNotificationFlow.EV_CHARGING) {
                null
            } else {
                ChargingSessionNotificationData(
                    messageType = messageType,
                    chargingSessionId = chargingSessionId
                )
            }
        }

        // Reads the notification data from a key-value map; only EV charging messages are accepted.
        fun fromMap(data: Map<String, String>): ChargingSessionNotificationData? {
            val chargingSessionId = data[KEY_CHARGING_SESSION_ID]
            val messageTypeRaw = data[KEY_MESSAGE_TYPE]
            val messageType = messageTypeRaw?.let { ParkingNotificationType.fromType(it) }

            // Same rule as fromIntent; keep the two in step when changing accepted flows.
            return if (chargingSessionId == null || messageType == null || messageType.flow != ParkingNotificationFlow.EV_CHARGING) {
                null
            } else {
                ChargingSessionNotificationData(
                    messageType = messageType,
                    chargingSessionId = chargingSessionId
                )
            }
        }
    }
}

/*
 * Builds parking-session notification data from an Android Intent's string extras or from a plain
 * string map, reading the same two keys in both cases. An entry is accepted only when it has a
 * session id and a type whose flow is the parking-session flow.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import android.content.Intent

data class ParkingSessionNotificationData(val messageType: ParkingNotificationType, val parkingSessionId: String) {
    companion object {
        private const val KEY_PARKING_SESSION_ID = "parkingSessionId"

        fun fromIntent(intent: Intent):ParkingSessionNotificationData? {
            val sessionId = intent.getStringExtra(KEY_PARKING_SESSION_ID)
            val type = intent.getStringExtra("messageType")
                ?.let(ParkingNotificationType::fromType)

            // Returns null when the id extra is missing, when the type is absent or resolves to
            // null, or when the type belongs to another flow.
            return if (sessionId != null && type?.flow == ParkingNotificationFlow.PARKING_SESSION) {
                ParkingSessionNotificationData(type, sessionId)
            } else {
                null
            }
        }

        /**
         * Applies the same keys and checks as fromIntent, but to data that is already held as a
         * map.
         */
        fun fromMap(data: Map<String, String>): ParkingSessionNotificationData? {
            val sessionId = data[KEY_PARKING_SESSION_ID]
            val type = data["messageType"]
                ?.let(ParkingNotificationType::fromType)

            return if (sessionId != null && type?.flow == ParkingNotificationFlow.PARKING_SESSION) {
                ParkingSessionNotificationData(type, sessionId)
            } else {
                null
            }
        }
    }
}

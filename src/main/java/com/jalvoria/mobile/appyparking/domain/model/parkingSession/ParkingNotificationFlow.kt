/*
 * Three groups, one of which each ParkingNotificationType constant names as its flow.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class ParkingNotificationFlow {
    PARKING_SESSION, PARKING_PAYMENT, EV_CHARGING
}

/*
 * Maps incoming notification type strings to enum constants, each tied to one
 * ParkingNotificationFlow group. Only fromType reads the private type string. It scans the
 * constants in declaration order and returns the first whose string matches exactly, so matching
 * is case-sensitive.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

enum class ParkingNotificationType(
    private val type: String,
    val flow: ParkingNotificationFlow
) {
    // Notification types related to the parking session
    PARKING_SESSION_STARTED("ParkingSessionStarted", ParkingNotificationFlow.PARKING_SESSION),
    PARKING_SESSION_EXPIRING("ParkingSessionExpiring", ParkingNotificationFlow.PARKING_SESSION),
    PARKING_SESSION_ENDED("ParkingSessionEnded", ParkingNotificationFlow.PARKING_SESSION),

    // Notification types related to the debt collection
    DEBT_COLLECTION_SUCCEEDED("DebtCollectionSucceeded", ParkingNotificationFlow.PARKING_PAYMENT),
    DEBT_COLLECTION_FAILED("DebtCollectionFailed", ParkingNotificationFlow.PARKING_PAYMENT),

    /**
     * Also belongs to the payment flow, though it is not one of the debt collection types.
     */
    PAYMENT_FAILED("PaymentFailed", ParkingNotificationFlow.PARKING_PAYMENT),

    // Notification types related to the EV charging session
    EV_CHARGING_SESSION_CHARGE_STARTED(
        "EvChargingSessionChargeStarted",
        ParkingNotificationFlow.EV_CHARGING
    ),
    EV_CHARGING_SESSION_CHARGE_ENDED(
        "EvChargingSessionChargeEnded",
        ParkingNotificationFlow.EV_CHARGING
    ),
    EV_CHARGING_SESSION_CHARGE_FAILED(
        "EvChargingSessionChargeFailed",
        ParkingNotificationFlow.EV_CHARGING
    );

    companion object {
        fun fromType(type: String): ParkingNotificationType? {
            // Returns null for any string that matches no constant. For example, "paymentFailed"
            // yields null, while "PaymentFailed" yields PAYMENT_FAILED.
            return values().firstOrNull { it.type == type }
        }
    }
}

/*
 * Four badge states that ParkingSessionUtils derives from an order status.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

enum class SessionUiStatus {
    SUCCESS,
    FAIL,
    REFUND,
    PROGRESS
}

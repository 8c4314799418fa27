/*
 * Turns a session's order status into a UI status, then into the label and background resources
 * for its badge. mapToParkingSessionStatusSpec calls mapToSessionUiStatus first, so every order
 * status lands in one of four specs. getDefaultOrderStatus and changeToProgress build
 * SessionOrderStatus values that map to SUCCESS and PROGRESS respectively.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.payment.OrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus

object ParkingSessionUtils {

    fun mapToParkingSessionStatusSpec(sessionOrderStatus: SessionOrderStatus): ParkingSessionStatusSpec {
        // The when covers all four enum values without an else, so adding a SessionUiStatus value
        // forces a new branch here.
        return when (mapToSessionUiStatus(sessionOrderStatus)) {
            SessionUiStatus.SUCCESS -> ParkingSessionStatusSpec(
                R.string.parking_history_status_success,
                R.drawable.parking_history_status_success_bg,
            )
            SessionUiStatus.FAIL -> ParkingSessionStatusSpec(
                R.string.parking_history_status_fail, R.drawable.parking_history_status_fail_bg
            )
            SessionUiStatus.REFUND -> ParkingSessionStatusSpec(
                R.string.parking_history_status_refund,
                R.drawable.parking_history_status_refund_bg,
            )
            SessionUiStatus.PROGRESS -> ParkingSessionStatusSpec(
                R.string.parking_history_status_progress,
                R.drawable.parking_history_status_progress_bg,
            )
        }
    }

    fun mapToSessionUiStatus(sessionOrderStatus: SessionOrderStatus): SessionUiStatus {
        return when {
            // A failed last payment attempt wins over the order status: a PAID order with
            // lastPaymentAttemptFailed true shows FAIL.
            sessionOrderStatus.lastPaymentAttemptFailed -> SessionUiStatus.FAIL
            else -> {
                // Partial and full refunds share REFUND; any other status, including
                // PENDING_PAYMENT, falls through to PROGRESS.
                when (sessionOrderStatus.status) {
                    OrderStatus.PAID -> SessionUiStatus.SUCCESS
                    OrderStatus.CANCELLED -> SessionUiStatus.FAIL
                    OrderStatus.PARTIAL_REFUNDED, OrderStatus.REFUNDED -> SessionUiStatus.REFUND
                    else -> SessionUiStatus.PROGRESS
                }
            }
        }
    }

    fun getDefaultOrderStatus(clientServiceReference: String) = SessionOrderStatus(
        clientServiceReference = clientServiceReference,
        status = OrderStatus.PAID,
        lastPaymentAttemptFailed = false,
    )

    /**
     * Clearing the failure flag is needed: with lastPaymentAttemptFailed still true,
     * PENDING_PAYMENT would map to FAIL.
     */
    fun SessionOrderStatus.changeToProgress() = this.copy(
        status = OrderStatus.PENDING_PAYMENT,
        lastPaymentAttemptFailed = false,
    )
}

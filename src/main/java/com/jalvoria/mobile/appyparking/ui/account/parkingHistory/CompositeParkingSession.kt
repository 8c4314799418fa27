/*
 * Bundles a parking session with its order status and with an optional vehicle and payment card.
 * The status is a var, so it can be reassigned in place.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle

data class CompositeParkingSession(
    val parkingSession: ParkingSession,
    var sessionOrderStatus: SessionOrderStatus,
    val vehicle: Vehicle?,
    val paymentCardMethod: PaymentCardMethod?
)

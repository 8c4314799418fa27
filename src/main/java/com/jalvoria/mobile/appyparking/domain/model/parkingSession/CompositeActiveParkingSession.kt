/*
 * Groups an active parking session with its order status, optional vehicle and payment card, and a
 * savings total. Together they form one parcelable value, so the whole set can be handed between
 * Android components at once. The vehicle and card may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.parkingSession

import android.os.Parcelable
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.SessionOrderStatus
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import kotlinx.parcelize.Parcelize

@Parcelize
data class CompositeActiveParkingSession(
    val parkingSession: ActiveParkingSession,
    val sessionOrderStatus: SessionOrderStatus,
    val vehicle: Vehicle?,
    val paymentCardMethod: PaymentCardMethod?,
    val savingTotalAmount: Double
): Parcelable

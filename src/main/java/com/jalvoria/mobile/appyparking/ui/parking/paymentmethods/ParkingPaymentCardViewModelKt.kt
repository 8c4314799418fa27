/*
 * Finds the id of the first card flagged default, or null if none is.
 */
@file:JvmName("ParkingPaymentCardViewModelKt")

package com.jalvoria.mobile.appyparking.ui.parking.paymentmethods

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod

internal fun List<PaymentCardMethod>.defaultPaymentId() = firstOrNull { it.isDefault }?.id

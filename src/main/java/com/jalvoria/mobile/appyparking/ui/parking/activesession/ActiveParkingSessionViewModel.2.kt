package com.jalvoria.mobile.appyparking.ui.parking.activesession

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle

import org.joda.time.DateTime

/**
 * Builds a card from the session's own fields only. The type falls back to Visa when the session
 * has no digital card type, and the timestamp is the call time.
 */
private fun ActiveParkingSession.toPaymentMethod() = PaymentCardMethod(
    paymentMethodId,
    paymentMethodLastFourDigits,
    paymentMethodLastFourDigits,
    null,
    0,
    0,
    digitalPaymentCardType?.raw ?: PaymentCardType.Visa,
    0,
    false,
    false,
    DateTime.now(),
    digitalPaymentCardType?.digitalType,
)

/**
 * Vehicle built from the registration mark alone; other fields are fixed values.
 */
private fun ActiveParkingSession.toVehicle() = Vehicle(
    vehicleRegistrationMark,
    "",
    null,
    DateTime.now(),
    1,
    0,
    false,
    DateTime.now(),
    false,
)

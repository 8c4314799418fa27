package com.jalvoria.mobile.appyparking.ui.parking.detail

/**
 * Ready needs a vehicle and a non-null card that is not expired.
 */
fun DetailParkingViewModel.SessionDetailState.isPaymentAndVehicleReady() =
    this.paymentCard != null && !this.paymentCard.isExpired() && this.vehicle != null

fun DetailParkingViewModel.SessionDetailState.isPaymentExpired() =
    this.paymentCard != null && this.paymentCard.isExpired()

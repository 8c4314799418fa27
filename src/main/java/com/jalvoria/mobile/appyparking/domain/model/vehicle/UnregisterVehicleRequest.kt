package com.jalvoria.mobile.appyparking.domain.model.vehicle

/**
 * Removes the user's ownership of the vehicle with this registration mark.
 */
data class UnregisterVehicleRequest(
    val vehicleRegistrationMark: String
)

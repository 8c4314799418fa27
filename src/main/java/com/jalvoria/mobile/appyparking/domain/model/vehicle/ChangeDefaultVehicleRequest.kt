/*
 * Carries one string that identifies the vehicle to become the new default.
 */
package com.jalvoria.mobile.appyparking.domain.model.vehicle

data class ChangeDefaultVehicleRequest(
    val newDefaultVehicle: String
)

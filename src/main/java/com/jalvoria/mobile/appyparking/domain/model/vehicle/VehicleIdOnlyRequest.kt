package com.jalvoria.mobile.appyparking.domain.model.vehicle

/**
 * Names one vehicle by its registration mark, for calls that need nothing else.
 */
data class VehicleIdOnlyRequest(
    val vehicleRegistrationMark: String
)

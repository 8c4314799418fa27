/*
 * Successful-save outcome: the registered plate and whether making it default failed.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle

data class VehicleAddedState(
    val registrationPlate: String,
    val setAsDefaultError: Boolean = false
)

/*
 * Add-vehicle form snapshot; defaults are empty texts and both switches off.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle

data class VehicleInputData(
    val registrationPlate: String = "",
    val description: String = "",
    val optInBarrierIntegration: Boolean = false,
    val optSetAsDefault: Boolean = false,
)

/*
 * Holds the editable fields of a vehicle; the defaults give an empty description with both flags
 * off.
 */
package com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails

data class VehicleUpdateData(
    val description: String = "",
    val isDefault: Boolean = false,
    val isOptIn: Boolean = false)

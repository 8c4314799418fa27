/*
 * Holds one vehicle's registration mark, owner id and details; vehicle and fuel types are raw Int
 * codes, and equality compares every field.
 */
package com.jalvoria.mobile.appyparking.local.entities

import org.joda.time.DateTime

data class VehicleEntity(
    val vehicleRegistrationMark: String,
    val ownerId: String,
    val description: String?,
    val manufactureDate: DateTime,
    val vehicleType: Int,
    val fuelType: Int,
    val optedInBarrierIntegration: Boolean,
    val createdTimestamp: DateTime,
    val isDefault: Boolean
)

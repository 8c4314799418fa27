/*
 * Maps vehicles between the domain model and the local entity in both directions, copying the same
 * nine properties field by field. The list helpers apply the single-item mappers in order.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity

fun List<Vehicle>.mapToVehicleEntities(): List<VehicleEntity> =
    map { it.toVehicleEntity() }

fun List<VehicleEntity>.mapToVehicles(): List<Vehicle> =
    map { it.toVehicle() }

fun VehicleEntity.toVehicle(): Vehicle = Vehicle(
    vehicleRegistrationMark = vehicleRegistrationMark,
    ownerId = ownerId,
    description = description,
    manufactureDate = manufactureDate,
    vehicleType = vehicleType,
    fuelType = fuelType,
    optedInBarrierIntegration = optedInBarrierIntegration,
    createdTimestamp = createdTimestamp,
    isDefault = isDefault
)

/**
 * A field added to either type must be added to both mappers here, or it is silently dropped in
 * one direction.
 */
fun Vehicle.toVehicleEntity(): VehicleEntity = VehicleEntity(
    vehicleRegistrationMark = vehicleRegistrationMark,
    ownerId = ownerId,
    description = description,
    manufactureDate = manufactureDate,
    vehicleType = vehicleType,
    fuelType = fuelType,
    optedInBarrierIntegration = optedInBarrierIntegration,
    createdTimestamp = createdTimestamp,
    isDefault = isDefault
)

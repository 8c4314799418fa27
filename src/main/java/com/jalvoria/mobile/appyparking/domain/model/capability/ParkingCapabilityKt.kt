@file:JvmName("ParkingCapabilityKt")

package com.jalvoria.mobile.appyparking.domain.model.capability

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity

/**
 * Extension function to check if the parking entity supports cashless payments.
 * @receiver CompositeParkingEntity
 * @return Boolean True if cashless payments are supported, false otherwise.
 */
fun CompositeParkingEntity.supportsCashless(): Boolean =
    ParkingCapability.supportsCashless(capabilities)

/**
 * Extension function to check if the parking entity is a barrierless car park.
 * @receiver CompositeParkingEntity
 * @return Boolean True if the parking entity is a barrierless car park, false otherwise.
 */
fun CompositeParkingEntity.isBarrierlessCarpark(): Boolean =
    ParkingCapability.isBarrierlessCarpark(capabilities, parkingEntity.entityType)

/**
 * Extension function to check if the parking entity is a car park.
 * @receiver CompositeParkingEntity
 * @return Boolean True if the parking entity is a car park, false otherwise.
 */
fun CompositeParkingEntity.isCarPark(): Boolean =
    ParkingCapability.isCarPark(parkingEntity.entityType)

/**
 * Extension function to check if the parking entity is a non-cashless car park.
 * 
 * A car park is considered non-cashless if it meets the following conditions:
 * - It is a car park (not other types of parking facilities).
 * - It does not support cashless payments.
 * - It is not barrierless.
 * 
 * @return Boolean True if the car park does not support cashless payments and is not barrierless,
 *                 false otherwise.
 */
fun CompositeParkingEntity.isNonCashlessCarpark(): Boolean =
    isCarPark() && !supportsCashless() && !isBarrierlessCarpark()

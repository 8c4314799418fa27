/*
 * Predicates that check a composite parking entity's prioritized on-street bay type against a
 * vehicle operator context. They decide whether a bay is special or matches the selected vehicle.
 * The bay checks switch on prioritizedOnStreetParkingType. For electric, disabled and motorcycle
 * bays they hand off to a context check on fuel type id, permits or vehicle type id. Every other
 * bay type, including a null one, yields false.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext

/**
 * True only for a disabled bay whose context permits contain Permit(2); a null bay type falls into
 * the else branch and gives false.
 */
internal fun isDisableBayWithCorrespondingPermit(
    entity: CompositeParkingEntity,
    requestedOperatorContext: VehicleOperatorContext
): Boolean =
    when (entity.parkingEntity.prioritizedOnStreetParkingType) {
        OnStreetParkingType.DISABLED_BAY -> isBlueBadgePermitOn(requestedOperatorContext)
        else -> false
    }

/**
 * Null permits give false rather than throwing.
 */
private fun isBlueBadgePermitOn(requestedOperatorContext: VehicleOperatorContext): Boolean = requestedOperatorContext.permits?.let { isPermittedContextDisabledOnly(it) } ?: false

internal fun isPermittedContextDisabledOnly(permits: Set<Permit>?): Boolean = permits?.contains(Permit(2)) ?: false

// Only vehicle types 3 and 4 can match; the result then depends on activity type 2.
internal fun isPermittedContextLoadingOnly(vehicleTypeIds: List<Int>?, activityTypeIds: List<Int>?): Boolean {
    // Returns at the first id equal to 3 or 4, so later ids are never examined; an empty or null
    // list, or one with no such id, reaches the final false.
    vehicleTypeIds?.forEach {
        when (it) {
            3, 4 -> return activityTypeIds?.contains(2) ?: false
        }
    }
    return false
}

internal fun isPermittedContextEvChargingOnly(fuelTypeId: List<Int>?): Boolean = fuelTypeId?.any { it == 4 } ?: false

/**
 * The single fuel type id is wrapped in a one-element list so the list check can be reused; a null
 * id gives false.
 */
internal fun isEvVehicleSelected(requestedOperatorContext: VehicleOperatorContext): Boolean =
    requestedOperatorContext.fuelTypeId
        ?.let { isPermittedContextEvChargingOnly(listOf(it)) }
        ?: false

internal fun isEvBayWithCorrespondingContextAndUnlocked(
    entity: CompositeParkingEntity,
    requestedOperatorContext: VehicleOperatorContext
): Boolean =
    entity.parkingEntity.prioritizedOnStreetParkingType?.let {
        when (it) {
            OnStreetParkingType.ELECTRIC_BAY -> isEvVehicleSelected(requestedOperatorContext)
            else -> false
        }
    } ?: false

internal fun isMotorcycleVehicleSelected(requestedOperatorContext: VehicleOperatorContext): Boolean {
    val vehicleTypeId = requestedOperatorContext.vehicleTypeId
    return vehicleTypeId == 2
}

internal fun isMotorcycleBayWithCorrespondingContext(
    entity: CompositeParkingEntity,
    requestedOperatorContext: VehicleOperatorContext
): Boolean =
    entity.parkingEntity.prioritizedOnStreetParkingType?.let {
        when (it) {
            OnStreetParkingType.MOTORCYCLE_BAY -> isMotorcycleVehicleSelected(requestedOperatorContext)
            else -> false
        }
    } ?: false

/**
 * Electric and loading bays count as special for any context, while a disabled bay counts only
 * when the context holds Permit(2).
 */
internal fun isSpecialParking(
    parking: CompositeParkingEntity,
    requestedOperatorContext: VehicleOperatorContext
): Boolean =
    when (parking.parkingEntity.prioritizedOnStreetParkingType) {
        OnStreetParkingType.ELECTRIC_BAY -> true
        OnStreetParkingType.DISABLED_BAY -> isBlueBadgePermitOn(requestedOperatorContext)
        OnStreetParkingType.LOADING_BAY -> true
        else -> false
    }

/**
 * All three red-line variants count as a red route bay; a null bay type gives false.
 */
internal fun isRedRouteBay(entity: CompositeParkingEntity): Boolean =
    when (entity.parkingEntity.prioritizedOnStreetParkingType) {
        OnStreetParkingType.RED_ROUTE_BAY -> true
        OnStreetParkingType.SINGLE_RED_LINE_BAY -> true
        OnStreetParkingType.DOUBLE_RED_LINE_BAY -> true
        else -> false
    }

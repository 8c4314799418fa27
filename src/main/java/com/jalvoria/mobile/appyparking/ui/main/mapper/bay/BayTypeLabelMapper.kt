/*
 * Picks the main type label for a bay. On-street bays show the "free bay" text when the standard
 * bay is free and that holds with no restriction or change ahead; otherwise they show the
 * localized name of the prioritized on-street type. Car parks show their name, with the car-park
 * phrase appended when it is missing. Other entity types get a null label.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType

/**
 * Same free-standard-bay condition that the free-at-all-times check starts from.
 */
fun bayTypeSpecRequiresWeeklyData(parking: CompositeParkingEntity): Boolean =
    parking.isStandardBayFree()

fun mapParkingToBayTypeSpec(parking: CompositeParkingEntity, context: Context): BayTypeSpec {
    val entity = parking.parkingEntity
    val label = when (entity.entityType) {
        MapEntityType.ON_STREET -> {
            if (parking.isStandardBayFreeAtAllTimes()) {
                context.resources.getString(R.string.free_bay)
            } else {
                entity.prioritizedOnStreetParkingType?.getLocalizedName(context)
            }
        }
        MapEntityType.CAR_PARK -> {
            // A blank name is replaced by the car-park phrase itself, so the check below finds the
            // phrase and adds no suffix.
            var name = parking.parkingEntity.name.ifBlank {
                context.resources.getString(R.string.car_park_parking_type)
            }
            // Case-insensitive, so a name that already has the phrase in any case is not doubled;
            // otherwise a space and the lowercased phrase are appended.
            val suffixNeeded =
                !name.contains(context.resources.getString(R.string.car_park_parking_type), ignoreCase = true)
            if (suffixNeeded) {
                name += " " + context.resources.getString(R.string.car_park_parking_type).lowercase()
            }
            name
        }
        else -> null
    }
    return BayTypeSpec(primaryLabel = label)
}

private fun CompositeParkingEntity.isStandardBayFree(): Boolean =
    parkingEntity.prioritizedOnStreetParkingType == OnStreetParkingType.STANDARD_BAY &&
        parkingSearchResult.isFreeParking()

/**
 * True only if the bay is free now, parking is not banned, no different period follows, and the
 * current pay type is neither of the blue-badge types.
 */
private fun CompositeParkingEntity.isStandardBayFreeAtAllTimes(): Boolean =
    isStandardBayFree() &&
        parkingAllowed() != ParkingAllowed.NO_PARKING &&
        nextDifferentPeriod() == null &&
        currentParkingPayType() != ParkingPayType.freeWithBlueBadge &&
        currentParkingPayType() != ParkingPayType.blueBadgeOnly

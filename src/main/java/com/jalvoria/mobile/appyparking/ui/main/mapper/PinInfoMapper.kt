/*
 * Turns a CompositeParkingEntity into the PinInfo for its map pin, chiefly by choosing a PinGroup.
 * The choice branches first on parkingAllowed, then on entity type for full sessions. Special pay
 * types (loading, EV charging, blue badge) from parseSpecialPinGroup usually come first. The
 * paywall check then may replace any group with FREEMIUM_RESTRICTED_PARKING. It also sets
 * isFreemiumRestrictedEntity on the passed entity, so map changes its input.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper

import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.util.map.PinInfo
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.capability.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.isCarPark
import com.jalvoria.mobile.appyparking.domain.model.capability.isNonCashlessCarpark
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup

object PinInfoMapper {

    fun map(parking: CompositeParkingEntity, processWalkingDistance: Boolean): PinInfo {
        val entityId = parking.parkingEntity.entityId
        val authorityId = parking.parkingEntity.authorityId
        val isFreeParking = parking.parkingSearchResult.isFreeParking()
        val cost = parking.parkingSearchResult.cost()
        val currency = parking.parkingSearchResult.currency()
        val parkingAllowed = parking.parkingAllowed()
        // The over-distance flag is kept only when the caller asks for walking distance to be
        // processed; otherwise it is false.
        val isOverMaxWalkingDistance = processWalkingDistance && parking.overMaxWalkingDistance
        var pinGroup: PinGroup = when (parkingAllowed) {
            ParkingAllowed.FULL_SESSION -> {
                parsePinGroup(parking)
            }
            ParkingAllowed.NO_PARKING -> {
                // A nostopping pay type gets its own pin; any other value falls back to
                // NO_PARKING.
                when (parking.nonParkablePayType) {
                    ParkingPayType.nostopping ->
                        PinGroup.NO_STOPPING
                    else ->
                        PinGroup.NO_PARKING
                }
            }
            ParkingAllowed.TRUNCATED_SESSION -> {
                // A special pay type wins; otherwise the current free or paid state picks the
                // truncated variant.
                parseSpecialPinGroup(parking) ?:
                if (isFreeParking) PinGroup.TRUNCATED_FREE_PARKING else PinGroup.TRUNCATED_PAID_PARKING
            }
            ParkingAllowed.PARK_LATER_NO_PARKING -> {
                parseSpecialPinGroup(parking) ?:
                if (parking.isNextDifferentPeriodFree) {
                    PinGroup.FREE_PARK_LATER_NO_PARKING
                } else {
                    PinGroup.PAID_PARK_LATER_NO_PARKING
                }
            }
        }

        // This must run after the group is chosen, because the check takes that group as input.
        // The flag is also set back to false, so an entity mapped again does not keep a stale
        // true.
        pinGroup = if (HideBehindPaywallUtil.isBayFreemiumRestricted(parking, pinGroup)) {
            parking.isFreemiumRestrictedEntity = true
            PinGroup.FREEMIUM_RESTRICTED_PARKING
        } else {
            parking.isFreemiumRestrictedEntity = false
            pinGroup
        }

        return PinInfo(
            entityId,
            authorityId,
            isFreeParking,
            cost,
            currency,
            pinGroup,
            parkingAllowed,
            isOverMaxWalkingDistance,
            parking.availabilityData,
            parking.isBarrierlessCarpark()
        )
    }

    private fun parsePinGroup(parking: CompositeParkingEntity): PinGroup {
        val isFreeParking = parking.parkingSearchResult.isFreeParking()
        val entityType = parking.parkingEntity.entityType

        // Only ON_STREET and CAR_PARK are handled, and any other type throws a RuntimeException.
        // Only the FULL_SESSION branch calls this, so other branches never throw here.
        return when (entityType) {
            MapEntityType.ON_STREET -> {
                parseOnStreetPinGroup(parking)
            }
            MapEntityType.CAR_PARK -> {
                // In a car park only the blue-badge result changes the pin. Loading or EV pay
                // types fall through. A non-cashless car park gets LEGACY_CAR_PARKING before free
                // or paid is considered.
                when (parseSpecialPinGroup(parking)) {
                    PinGroup.DISABLED_CAR_PARKING -> {
                        PinGroup.DISABLED_CAR_PARKING
                    }
                    else -> {
                        if (parking.isNonCashlessCarpark()) {
                            PinGroup.LEGACY_CAR_PARKING
                        } else {
                            if (isFreeParking) {
                                PinGroup.FREE_CAR_PARKING
                            } else {
                                PinGroup.PAID_CAR_PARKING
                            }
                        }
                    }
                }
            }
            else  -> throw RuntimeException("Unexpected data type")
        }
    }

    private fun parseOnStreetPinGroup(parking: CompositeParkingEntity): PinGroup {
        val isFreeParking = parking.parkingSearchResult.isFreeParking()

        return parseSpecialPinGroup(parking) ?:
        if (isFreeParking) PinGroup.FREE_PARKING else PinGroup.PAID_PARKING
    }

    private fun parseSpecialPinGroup(parking: CompositeParkingEntity): PinGroup? {
        val isFreeParking = parking.parkingSearchResult.isFreeParking()
        // For PARK_LATER_NO_PARKING the next period's pay type is used, otherwise the current one.
        // For example, a bay with no parking now but blue badge only later gets DISABLED_PARKING.
        val payType = if (parking.parkingAllowed() == ParkingAllowed.PARK_LATER_NO_PARKING) {
            parking.nextDifferentPeriodParkingPayType()
        } else {
            parking.currentParkingPayType()
        }

        return when (payType) {
            ParkingPayType.loadingOnly -> PinGroup.LOADING_PARKING
            // Free versus paid uses the current isFreeParking, even when the pay type came from
            // the next period.
            ParkingPayType.evChargingOnly ->
                when {
                    isFreeParking -> PinGroup.ELECTRIC_FREE_PARKING
                    else -> PinGroup.ELECTRIC_PAID_PARKING
                }
            // Both blue-badge pay types map alike, split by the car-park capability rather than
            // entityType. Every other pay type returns null, so callers fall back to their own
            // choice.
            ParkingPayType.blueBadgeOnly,
            ParkingPayType.freeWithBlueBadge ->
                when {
                    parking.isCarPark() -> PinGroup.DISABLED_CAR_PARKING
                    else -> PinGroup.DISABLED_PARKING
                }
            else -> null
        }
    }
}

/*
 * Holds what one map pin needs: identifiers, price and currency, group, parking rules,
 * availability, and flags for free parking, barrierless access and lying beyond the maximum
 * walking distance.
 */
package com.jalvoria.mobile.appyparking.core.util.map

import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.availability.PinAvailabilityData
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup

/**
 * Because this is a data class, two pins count as equal only when every field matches.
 */
data class PinInfo(
    val entityId: String,
    val authorityId: String,
    val isFreeParking: Boolean,
    val cost: Float,
    val currency: String,
    val pinGroup: PinGroup,
    val parkingAllowed: ParkingAllowed,
    val isOverMaxWalkingDistance: Boolean,
    val availabilityData: PinAvailabilityData,
    val isBarrierless: Boolean,
)

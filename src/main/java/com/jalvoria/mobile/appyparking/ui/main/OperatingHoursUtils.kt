package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType

object OperatingHoursUtils {
    const val DAY_TAB_INDEX = 0
    const val WEEK_TAB_INDEX = 1

    /**
     * Returns the paymode (either paid or noparking) corresponding to the provided [streetParkingType].
     */
    fun payTypeFromStreetParkingType(streetParkingType: StreetParkingType) = when (streetParkingType) {
        // This when is the function's result, so every StreetParkingType value needs a branch or
        // it won't compile.
        StreetParkingType.STANDARD -> ParkingPayType.paid
        StreetParkingType.RESIDENT -> ParkingPayType.noparking
        StreetParkingType.SINGLE_YELLOW_LINE -> ParkingPayType.noparking
    }

    /**
     * Returns the paymode (either paid or noparking) corresponding to the provided [parkingEntity].
     */
    fun payTypeFromParkingEntity(parkingEntity: ParkingEntity): ParkingPayType =
        when (parkingEntity.prioritizedOnStreetParkingType) {
            // Only standard bays count as paid. Every other on-street type, including any added
            // later, falls to noparking.
            OnStreetParkingType.STANDARD_BAY -> ParkingPayType.paid
            else -> ParkingPayType.noparking
        }
}

/*
 * Concatenates a list of parking zone lists into one list in their given order, keeping
 * duplicates.
 */
package com.jalvoria.mobile.appyparking.domain.usecase

import com.jalvoria.mobile.appyparking.domain.model.zones.ParkingZone

import io.reactivex.rxjava3.functions.Function

internal object FlattenParkingZones :
    Function<List<List<ParkingZone>>, List<ParkingZone>> {
    override fun apply(it: List<List<ParkingZone>>): List<ParkingZone> =
        it.flatten()
}

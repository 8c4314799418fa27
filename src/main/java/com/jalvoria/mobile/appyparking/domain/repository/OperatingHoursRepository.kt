/*
 * Declares operating-hour lookups for a parking entity, which also depend on vehicle operator
 * context and date, and zone default lookups by entity and date.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime

interface OperatingHoursRepository {

    /**
     * Unlike the other repositories here, results come as a plain Single with no Result wrapper.
     */
    fun getParkingOperatingHours(
        entityId: String,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime
    ): Single<ParkingEntityOperatingHours>

    fun getZoneDefaults(
        entityId: String,
        date: DateTime
    ): Single<ZoneFetchResult>
}

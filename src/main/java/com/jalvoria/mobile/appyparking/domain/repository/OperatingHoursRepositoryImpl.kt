/*
 * Builds operating-hours and zone-default requests from the caller's arguments and sends them
 * through the injected API client. Each response is unwrapped to its result field inside a Single,
 * and the class keeps no state beyond the client.
 */
package com.jalvoria.mobile.appyparking.domain.repository

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.FetchOperatingHoursByIdRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchRequest
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import com.jalvoria.mobile.appyparking.network.JalvoRiaApi

import io.reactivex.rxjava3.core.Single

import org.joda.time.DateTime

class OperatingHoursRepositoryImpl(
    private val api: JalvoRiaApi
) : OperatingHoursRepository {
    override fun getParkingOperatingHours(
        entityId: String,
        vehicleOperatorContext: VehicleOperatorContext,
        date: DateTime
    ): Single<ParkingEntityOperatingHours> {
        // Only the calendar date is sent; toLocalDate drops the time of day and uses the
        // DateTime's own time zone.
        val request = FetchOperatingHoursByIdRequest(
            entityId,
            vehicleOperatorContext,
            date.toLocalDate()
        )

        // API failures surface as Single errors, and a successful response passes on only its
        // result field.
        return api.fetchOperatingHoursById(request).map { response ->
            response.result
        }
    }

    override fun getZoneDefaults(
        entityId: String,
        date: DateTime
    ): Single<ZoneFetchResult> {
        // Start of the given day, 00:00:00.000
        val weekStart = date.withTime(0, 0, 0, 0)

        // Six days later, 23:59:59.000
        val weekEnd = date.plusDays(6).withTime(23, 59, 59, 0)

        // The window spans seven calendar days inclusive. For example, Wednesday 14:30 gives
        // Wednesday 00:00:00.000 through the next Tuesday 23:59:59.000, both in the date's zone.
        val request = ZoneFetchRequest(
            entityId,
            weekStart,
            weekEnd
        )

        return api.fetchZoneDefaultRulesById(request).map { response ->
            response.result
        }
    }
}

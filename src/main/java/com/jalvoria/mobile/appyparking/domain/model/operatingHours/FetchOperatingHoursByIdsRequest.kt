/*
 * Holds the inputs for fetching several entities' operating hours by id for one date, with the
 * same include flags as the single-id request.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import org.joda.time.LocalDate

data class FetchOperatingHoursByIdsRequest(
    val ids: List<String>,
    val vehicleOperatorContext: VehicleOperatorContext,
    val date: LocalDate,
    val includeNotApplicableOperatingHours: Boolean = false,
    val includeApplicableOperatingHoursDetail: Boolean = true
)

/*
 * Holds the inputs for fetching one entity's operating hours over a date range. If no end date is
 * given, it is set six days after startDate, e.g. the 1st gives the 7th.
 */
package com.jalvoria.mobile.appyparking.domain.model.operatingHours

import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import org.joda.time.LocalDate

data class FetchOperatingHoursByIdRequest(
    val entityId: String,
    val vehicleOperatorContext: VehicleOperatorContext,
    val startDate: LocalDate,
    val endDate: LocalDate = startDate.plusDays(6),
    val includeNotApplicableOperatingHours: Boolean = false,
    val includeApplicableOperatingHoursDetail: Boolean = true
)

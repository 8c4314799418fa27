/*
 * Pairs a StreetParkingType with the time windows when it applies, and optionally those when it
 * does not.
 */
package com.jalvoria.mobile.appyparking.domain.model.zones

import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType

data class ZoneDefault(
        val applicableTimes: List<ApplicableTime>,
        val onStreetParkingTypeId: StreetParkingType,
        val notApplicableTimes: List<ApplicableTime> = emptyList()
)

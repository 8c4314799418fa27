/*
 * Bundles one day's predicted availability with realtime availability and opening periods, either
 * of which may be null.
 */
package com.jalvoria.mobile.appyparking.domain.model.availability

import com.jalvoria.mobile.appyparking.domain.model.operatingHours.OpenPeriod

data class DailyAvailabilityData(
    val predictedAvailability: DailyPredictedAvailability,
    val realtimeAvailability: RealtimeAvailability?,
    val openPeriods: List<OpenPeriod>?
)

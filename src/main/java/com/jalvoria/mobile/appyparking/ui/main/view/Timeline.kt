/*
 * Immutable value pairing a start and end LocalTime with the ParkingPayType that applies between
 * them.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import org.joda.time.LocalTime

data class Timeline(
    val startTime: LocalTime,
    val endTime: LocalTime,
    val parkingPayType: ParkingPayType
)

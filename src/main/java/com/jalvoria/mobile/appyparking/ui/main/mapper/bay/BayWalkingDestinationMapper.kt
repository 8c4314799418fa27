/*
 * Builds the walking-time and destination labels for a bay by measuring the distance from the
 * destination point to the bay and formatting it as a walking time. The shortForm and plural flags
 * are passed straight through to the formatter.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

import android.content.Context
import com.jalvoria.mobile.appyparking.core.util.DateTimeUtils
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData

fun mapParkingToBayWalkingDestinationSpec(
    parking: CompositeParkingEntity,
    context: Context,
    destination: PlaceData,
    shortForm: Boolean = false,
    plural: Boolean = true
): BayWalkingDestinationSpec {
    // A bay with no location counts as zero distance, so a walking time is still formatted rather
    // than left out.
    val distance = parking.location?.let { computeDistanceBetween(destination.point, it) } ?: 0.0
    val walkingTime = DateTimeUtils.formatWalkingTime(distance, context, shortForm, plural)
    val destinationTitle = destination.title
    return BayWalkingDestinationSpec(
        walkingTimeLabel = walkingTime,
        destinationLabel = destinationTitle
    )
}

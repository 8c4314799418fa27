/*
 * Holds the formatted walking time and the destination title shown for a bay.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayWalkingDestinationSpec(
    val walkingTimeLabel: String,
    val destinationLabel: String
)

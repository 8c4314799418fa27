/*
 * Pairs a timeline entry with its start and end x positions and its y position.
 */
package com.jalvoria.mobile.appyparking.ui.main.view

import com.jalvoria.mobile.appyparking.ui.main.model.TimelineEntry

data class TimelinePosition(
    val xPosStart: Float,
    val yPos: Float,
    val xPosEnd: Float,
    val timelineEntry: TimelineEntry
)

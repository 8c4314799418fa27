/*
 * Holds the display strings and the warning flag for a bay's time-window section.
 */
package com.jalvoria.mobile.appyparking.ui.main.mapper.bay

data class BayTimeWindowSpec(
    val timeWindowLabel: String,
    val noReturnLabel: String,
    val showTimeWarning: Boolean
)

package com.jalvoria.mobile.appyparking.ui.main.view

/**
 * This is a Double so that divisions give fractional hours; e.g. 90 / 60.0 = 1.5.
 */
const val MINUTES_IN_HOUR = 60.0

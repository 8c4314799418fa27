/*
 * Holds the label string and background drawable for one status badge.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list

data class ParkingSessionStatusSpec(val textResId: Int, val backgroundResId: Int)

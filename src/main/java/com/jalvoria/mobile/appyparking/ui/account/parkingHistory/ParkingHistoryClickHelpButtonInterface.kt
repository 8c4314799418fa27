/*
 * A callback the activity invokes when its app bar help button is tapped.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory

interface ParkingHistoryClickHelpButtonInterface {
    fun onHelpButtonClick()
}

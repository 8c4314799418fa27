/*
 * Callback that receives a bottom sheet height so its views lay out correctly.
 */
package com.jalvoria.mobile.appyparking.ui.parking

interface ParkingBottomSheetHeightNotifier {
    fun ensureViewDisplayCorrectly(height: Int)
}

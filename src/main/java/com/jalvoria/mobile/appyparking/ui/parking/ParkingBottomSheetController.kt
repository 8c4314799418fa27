/*
 * Lets a screen toggle dragging and peek height and read the sheet's visible height.
 */
package com.jalvoria.mobile.appyparking.ui.parking

interface ParkingBottomSheetController {
    fun setDraggable(isDraggable: Boolean)

    fun setPeekHeight(height: Int)

    fun getBottomSheetVisibleHeight(): Int
}

/*
 * Returns null only when the lock flag is false; a true or null flag returns the height unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.main

object BottomSheetOffsetSelector : (Float?, Boolean?) -> Float? {
    override fun invoke(heightInPixels: Float?, isMapLocked: Boolean?): Float? {
        return if (isMapLocked == false) null else heightInPixels
    }
}

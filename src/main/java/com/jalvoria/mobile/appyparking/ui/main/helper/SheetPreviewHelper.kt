/*
 * Contract for sheet previews: two heights, a starting BottomSheetBehavior state, and a resume
 * hook that does nothing by default.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.google.android.material.bottomsheet.BottomSheetBehavior

interface SheetPreviewHelper {
    fun measurePeekHeight(): Int

    fun measureMaxHeight(): Int

    @BottomSheetBehavior.State
    fun defaultState(): Int

    fun refreshOnResume() {}
}

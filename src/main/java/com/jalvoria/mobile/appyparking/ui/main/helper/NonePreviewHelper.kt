/*
 * Stands for having no preview: both heights return the -1 sentinel and the sheet starts hidden.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

class NonePreviewHelper : SheetPreviewHelper {
    override fun measurePeekHeight(): Int = BOTTOM_SHEET_NO_MAX_SIZE

    override fun measureMaxHeight(): Int = BOTTOM_SHEET_NO_MAX_SIZE

    override fun defaultState(): Int = STATE_HIDDEN
}

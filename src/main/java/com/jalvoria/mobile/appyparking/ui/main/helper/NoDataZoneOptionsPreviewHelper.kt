/*
 * Sizes the NoDataZoneOptionsBinding sheet and picks its starting state from
 * BottomSheetStorageState. It uses the same measurements as the parking-suggestion helper but
 * registers no click listener.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.databinding.NoDataZoneOptionsBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

class NoDataZoneOptionsPreviewHelper(
    private val binding: NoDataZoneOptionsBinding,
    private val bottomSheetStorage: BottomSheetStorageState,
) : SheetPreviewHelper {
    override fun measurePeekHeight(): Int = UIUtils.getTotalMeasuredHeight(binding.titleLabel, binding.titleBottomSpace)

    override fun measureMaxHeight(): Int = BOTTOM_SHEET_NO_MAX_SIZE

    /**
     * STATE_COLLAPSED once noDataZoneOptionsWasExpanded returns true, and STATE_EXPANDED while it
     * returns false.
     */
    override fun defaultState(): Int =
        if (bottomSheetStorage.noDataZoneOptionsWasExpanded()) {
            STATE_COLLAPSED
        } else {
            STATE_EXPANDED
        }
}

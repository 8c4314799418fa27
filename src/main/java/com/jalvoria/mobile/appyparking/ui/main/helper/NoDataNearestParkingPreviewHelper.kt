/*
 * Supplies a bottom sheet with peek and maximum heights measured from the
 * NoDataNearestParkingBinding views. It picks the sheet's starting state from
 * BottomSheetStorageState and forwards header close clicks to BottomSheetActions.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.NoDataNearestParkingBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetActions
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

class NoDataNearestParkingPreviewHelper(
    val binding: NoDataNearestParkingBinding,
    private val bottomSheetStorage: BottomSheetStorageState,
    private val bottomSheetHelper: BottomSheetActions,
) : SheetPreviewHelper {
    init {
        // Close clicks go straight to BottomSheetActions, and the helper keeps no state of its
        // own.
        binding.headerLayoutCloseButton.setSafeClickListener {
            bottomSheetHelper.onHeaderCloseClicked()
        }
    }

    /**
     * Peek starts from titleLabel while the maximum starts from headerLayout, and both pass
     * bottomLayout as the second view.
     */
    override fun measurePeekHeight() = UIUtils.getTotalMeasuredHeight(binding.titleLabel, binding.bottomLayout)

    override fun measureMaxHeight() = UIUtils.getTotalMeasuredHeight(binding.headerLayout, binding.bottomLayout)

    // Shown expanded until the user has expanded it once, collapsed afterwards
    override fun defaultState() =
        if (bottomSheetStorage.noDataNearestParkingWasExpanded()) {
            STATE_COLLAPSED
        } else {
            STATE_EXPANDED
        }
}

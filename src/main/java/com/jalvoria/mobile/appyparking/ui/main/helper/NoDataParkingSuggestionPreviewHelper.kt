/*
 * Provides bottom sheet sizing and a starting state for the NoDataParkingSuggestionBinding layout,
 * and forwards header close clicks to BottomSheetActions. Only the peek height is measured. The
 * maximum is the BOTTOM_SHEET_NO_MAX_SIZE sentinel, and the starting state depends on whether
 * BottomSheetStorageState records an earlier expansion.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.NoDataParkingSuggestionBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetActions
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED

class NoDataParkingSuggestionPreviewHelper(
    val binding: NoDataParkingSuggestionBinding,
    private val bottomSheetStorage: BottomSheetStorageState,
    private val bottomSheetHelper: BottomSheetActions,
) : SheetPreviewHelper {
    init {
        binding.headerLayoutCloseButton.setSafeClickListener {
            bottomSheetHelper.onHeaderCloseClicked()
        }
    }

    /**
     * Measured from titleLabel and titleBottomSpace rather than from a bottom layout.
     */
    override fun measurePeekHeight() = UIUtils.getTotalMeasuredHeight(binding.titleLabel, binding.titleBottomSpace)

    /**
     * Returns the -1 sentinel rather than measuring any view.
     */
    override fun measureMaxHeight() = BOTTOM_SHEET_NO_MAX_SIZE

    /**
     * Collapsed if storage reports that this suggestion sheet was expanded before, and expanded
     * otherwise.
     */
    override fun defaultState() =
        if (bottomSheetStorage.noDataParkingSuggestionWasExpanded()) {
            STATE_COLLAPSED
        } else {
            STATE_EXPANDED
        }
}

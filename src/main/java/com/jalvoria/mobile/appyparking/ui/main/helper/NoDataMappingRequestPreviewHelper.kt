/*
 * Backs the no-data mapping request sheet: the header close button defers to the shared sheet
 * actions, heights are measured from its views, and the opening state depends on stored history.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.NoDataMappingRequestBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetActions
import com.google.android.material.bottomsheet.BottomSheetBehavior

class NoDataMappingRequestPreviewHelper(
    private val binding: NoDataMappingRequestBinding,
    private val bottomSheetStorage: BottomSheetStorageState,
    private val bottomSheetHelper: BottomSheetActions
) : SheetPreviewHelper {

    init {
        binding.headerLayoutCloseButton.setSafeClickListener {
            bottomSheetHelper.onHeaderCloseClicked()
        }
    }

    /**
     * Peek measures the title and bottom layout, while the maximum swaps the title for the whole
     * header layout.
     */
    override fun measurePeekHeight(): Int {
        val totalHeight =
            UIUtils.getTotalMeasuredHeight(
                binding.titleLabel,
                binding.bottomLayout
            )
        return totalHeight
    }

    override fun measureMaxHeight(): Int {
        val totalHeight =
            UIUtils.getTotalMeasuredHeight(
                binding.headerLayout,
                binding.bottomLayout
            )

        return totalHeight
    }

    /**
     * Opens collapsed once storage reports the sheet was expanded before, and expanded otherwise.
     */
    override fun defaultState(): Int =
        if (bottomSheetStorage.noDataMappingRequestWasExpanded()) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }
}

/*
 * Backs a bottom banner sheet with its peek and maximum heights, its starting state and its close
 * button. Both heights are measured from the same three views, and the sheet always opens
 * expanded.
 */
package com.jalvoria.mobile.appyparking.ui.main.helper

import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.FragmentBottomBannerDialogBinding
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.BottomSheetHelper
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber

class BottomBannerPreviewHelper(
    private val binding: FragmentBottomBannerDialogBinding,
    bottomSheetStorageState: BottomSheetStorageState,
    bottomSheetHelper: BottomSheetHelper,
    viewModel: MainViewModel,
    productTourStartHelper: ProductTourStartHelper
) : SheetPreviewHelper {

    init {
        // Closing first asks the tour helper to close the banner and cancel tours, then records
        // the close in the sheet storage state.
        binding.btnBottomBannerClose.setSafeClickListener {
            Timber.d("Tap Bays CLose button")
            productTourStartHelper.closeBannerAndCancelTours()
            bottomSheetStorageState.bottomBannerClosed()
        }
    }

    override fun measurePeekHeight(): Int {
        return UIUtils.getTotalMeasuredHeight(
            binding.tapBaysDetailsContainer,
            binding.tapBaysDetailsBottomDivider,
            binding.tapBaysDetailsBottomDivider2
        )
    }

    /**
     * Measures exactly the views that measurePeekHeight does, so changing one list without the
     * other makes the peek and expanded sizes differ.
     */
    override fun measureMaxHeight(): Int {
        return UIUtils.getTotalMeasuredHeight(
            binding.tapBaysDetailsContainer,
            binding.tapBaysDetailsBottomDivider,
            binding.tapBaysDetailsBottomDivider2
        )
    }

    override fun defaultState(): Int {
        return BottomSheetBehavior.STATE_EXPANDED
    }
}

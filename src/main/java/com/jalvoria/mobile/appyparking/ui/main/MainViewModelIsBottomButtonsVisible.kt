/*
 * Shows the bottom buttons for every sheet content except BottomBanner, which hides them.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import io.reactivex.rxjava3.functions.Function

object MainViewModelIsBottomButtonsVisible : Function<BottomSheetContent, Boolean> {

    override fun apply(bottomSheetContent: BottomSheetContent) = when (bottomSheetContent) {
        is BottomSheetContent.BottomBanner -> false
        else -> true
    }
}

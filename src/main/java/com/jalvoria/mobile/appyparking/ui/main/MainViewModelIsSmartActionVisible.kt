/*
 * Always returns false, whatever sheet type and icon state it receives, so the smart action never
 * shows through this function.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import kotlin.jvm.functions.Function2

internal object MainViewModelIsSmartActionVisible :
    Function2<BottomSheetType, ActiveParkingSessionIconState?, Boolean> {

    override fun invoke(
        bottomSheet: BottomSheetType,
        iconState: ActiveParkingSessionIconState?
    ): Boolean {

        return false
    }
}

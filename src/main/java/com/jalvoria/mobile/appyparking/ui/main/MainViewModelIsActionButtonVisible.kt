/*
 * Decides whether the action button is shown from the bottom sheet type and the active-session
 * icon state.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import kotlin.jvm.functions.Function2
import timber.log.Timber

internal object MainViewModelIsActionButtonVisible :
    Function2<BottomSheetType, ActiveParkingSessionIconState?, Boolean> {

    override fun invoke(
        bottomSheet: BottomSheetType,
        iconState: ActiveParkingSessionIconState?
    ): Boolean {

        // This writes a debug log on every call.
        Timber.d("SLIMA: isActionButtonVisible() bottomSheet = $bottomSheet")

        // Both a null icon state and None count as having no session icon.
        val actionButtonVisible =
            iconState != null && iconState != ActiveParkingSessionIconState.None

        // A bay or zone preview hides the button whatever the icon state; for example, a
        // ZonePreview with an active icon gives false, while any other sheet with that icon gives
        // true.
        return if (bottomSheet is BottomSheetType.Preview) {
            when (bottomSheet.content) {
                is BottomSheetContent.BayPreview,
                is BottomSheetContent.ZonePreview -> false

                else -> actionButtonVisible
            }
        } else {
            actionButtonVisible
        }
    }
}

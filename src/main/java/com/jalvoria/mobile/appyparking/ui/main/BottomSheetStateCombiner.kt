/*
 * Bundles four values into one Quadruple: bottom sheet content, the main State, a map of
 * per-source fetching flags, and the active session icon state. Its output type is exactly the
 * input BottomSheetTypeMapper takes.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.Quadruple
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import io.reactivex.rxjava3.functions.Function4

internal object BottomSheetStateCombiner :
    Function4<BottomSheetContent, State, Map<String, Boolean>, ActiveParkingSessionIconState, Quadruple<BottomSheetContent?, State, Map<String, Boolean>, ActiveParkingSessionIconState>> {
    /**
     * The content is widened to nullable inside the Quadruple even though this method receives it
     * non-null. BottomSheetTypeMapper still null-checks it.
     */
    override fun apply(
        bottomSheetContent: BottomSheetContent,
        state: State,
        dataFetchingState: Map<String, Boolean>,
        activeSessionIconState: ActiveParkingSessionIconState
    ): Quadruple<BottomSheetContent?, State, Map<String, Boolean>, ActiveParkingSessionIconState> =
        Quadruple(
            bottomSheetContent,
            state,
            dataFetchingState,
            activeSessionIconState
        )
}

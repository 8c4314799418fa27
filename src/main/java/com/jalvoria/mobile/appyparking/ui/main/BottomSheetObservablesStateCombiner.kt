/*
 * Packs seven separate stream values into one BottomSheetObservablesState: map selection, map
 * content, saved bay ids, fetch state, native active-session flag, view type and user action type.
 * It has the shape of an RxJava Function7 combiner.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetObservablesState
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapSelection
import io.reactivex.rxjava3.functions.Function7

internal object BottomSheetObservablesStateCombiner : Function7<MapSelection, MapContent, List<String>, ResultWithProgress<Unit>, Boolean, MapViewType, UserActionType, BottomSheetObservablesState<Unit>> {
    override fun apply(
        mapSelection: MapSelection,
        mapContent: MapContent,
        savedBayIds: List<String>,
        dataFetchingState: ResultWithProgress<Unit>,
        activeSessionNative: Boolean,
        viewType: MapViewType,
        actionType: UserActionType
    ): BottomSheetObservablesState<Unit> {
        // Arguments are forwarded by position in the order they arrive, so reordering the sources
        // also means changing this call to match.
        return BottomSheetObservablesState(mapSelection, mapContent, savedBayIds, dataFetchingState, activeSessionNative, viewType,actionType)
    }
}

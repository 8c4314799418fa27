/*
 * Builds a MapSelection from the State's bay and zone selections, either of which may be null, and
 * keeps only those two fields.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import com.jalvoria.mobile.appyparking.ui.main.model.MapSelection
import io.reactivex.rxjava3.functions.Function

internal object MapSelectionMapper : Function<State, MapSelection> {
    override fun apply(state: State): MapSelection = MapSelection(
        state.baySelection,
        state.zoneSelection,
    )
}

/*
 * Returns the State's timeWindow. It reads the same field as FilterTimeWindowMapper but is a
 * separate object.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object TimeWindowMapper : Function<State, TimeWindow> {
    override fun apply(state: MainViewModel.State): TimeWindow = state.timeWindow
}

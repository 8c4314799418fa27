/*
 * Picks the time window out of the main view model state, for use as an RxJava mapping step.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.TimeWindow

import io.reactivex.rxjava3.functions.Function

internal object TimeWindowStateMapper : Function<MainViewModel.State, TimeWindow> {

    override fun apply(state: MainViewModel.State): TimeWindow {
        return state.timeWindow
    }
}

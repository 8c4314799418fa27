/*
 * Extracts the State's timeWindow as an RxJava Function. It reads the same field that
 * TimeWindowMapper reads.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object FilterTimeWindowMapper : Function<State, TimeWindow> {
    override fun apply(state: MainViewModel.State) = state.timeWindow
}

/*
 * Extracts the State's filterParams as an RxJava Function, so a stream can follow filter settings
 * apart from the rest of the State.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object FilterParamsMapper : Function<State, FilterParams> {
    override fun apply(state: MainViewModel.State) = state.filterParams
}

/*
 * Selects the filter parameters out of each main view model state and leaves the rest of the state
 * behind.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.FilterParams
import io.reactivex.rxjava3.functions.Function

object FiltersParamsMapper : Function<MainViewModel.State, FilterParams> {
    override fun apply(state: MainViewModel.State) = state.filterParams
}

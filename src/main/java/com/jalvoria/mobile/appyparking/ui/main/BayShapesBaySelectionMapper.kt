/*
 * Maps each state to its bay selection as an Optional, which is empty when the selection is null,
 * because RxJava streams cannot carry null.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function
import java.util.Optional

object BayShapesBaySelectionMapper : Function<MainViewModel.State, Optional<SelectedBayEntity>> {
    override fun apply(state: MainViewModel.State) = Optional.ofNullable(state.baySelection)
}

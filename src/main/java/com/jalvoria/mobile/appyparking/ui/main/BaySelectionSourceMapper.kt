/*
 * Wraps the state's bay selection in an Optional, which is empty when no bay is selected, because
 * RxJava streams cannot emit null.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function
import java.util.Optional

object BaySelectionSourceMapper : Function<MainViewModel.State, Optional<SelectedBayEntity>> {
    override fun apply(state: MainViewModel.State) = Optional.ofNullable(state.baySelection)
}

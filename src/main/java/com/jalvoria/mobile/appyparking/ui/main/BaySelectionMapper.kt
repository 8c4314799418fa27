/*
 * Wraps a State's nullable baySelection in java.util.Optional, because RxJava streams cannot emit
 * null; no selection becomes Optional.empty().
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function
import java.util.Optional

internal object BaySelectionMapper : Function<MainViewModel.State, Optional<SelectedBayEntity>> {
    override fun apply(state: MainViewModel.State): Optional<SelectedBayEntity> {
        return Optional.ofNullable(state.baySelection)
    }
}

/*
 * Wraps the state's selected zone entity in an Optional, which is empty when no zone is selected,
 * because RxJava streams cannot emit null.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

object ZoneSelectionOptionalMapper : Function<MainViewModel.State, Optional<CompositeZone>> {
    override fun apply(state: MainViewModel.State) =
        Optional.ofNullable(state.zoneSelection?.entity)
}

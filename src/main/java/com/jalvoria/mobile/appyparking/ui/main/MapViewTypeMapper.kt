/*
 * Extracts the State's viewType as an RxJava Function, so the map view type can be observed on its
 * own.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.MainViewModel.State
import io.reactivex.rxjava3.functions.Function

internal object MapViewTypeMapper : Function<State, MapViewType> {
    override fun apply(state: State): MapViewType = state.viewType
}

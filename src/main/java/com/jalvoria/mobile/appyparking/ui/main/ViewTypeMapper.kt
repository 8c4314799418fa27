/*
 * Extracts the map view type from each main view model state it receives.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function

object ViewTypeMapper : Function<MainViewModel.State, MapViewType> {
    override fun apply(state: MainViewModel.State) = state.viewType
}

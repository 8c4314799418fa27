/*
 * Extracts the view type from the main view model state for use as a stream mapping step.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function

object MainViewModelObserveActiveParkingSessionViewType :
    Function<MainViewModel.State, MapViewType> {
    override fun apply(state: MainViewModel.State) =
        state.viewType
}

/*
 * Reduces each state to one flag: whether its current view type is a parking session.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Function

object PinsParkingSessionTypeMapper : Function<MainViewModel.State, Boolean> {
    override fun apply(state: MainViewModel.State) = state.viewType.isParkingSession()
}

/*
 * Suppresses the session icon outside bay content: it returns None when the view type isn't bay
 * content, and otherwise returns the incoming icon state unchanged.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import io.reactivex.rxjava3.functions.BiFunction

object MainViewModelObserveActiveParkingSessionIconState :
    BiFunction<ActiveParkingSessionIconState, MapViewType, ActiveParkingSessionIconState> {

    override fun apply(
        iconState: ActiveParkingSessionIconState,
        viewType: MapViewType
    ) = if (!viewType.isBayContent) {
        ActiveParkingSessionIconState.None
    } else iconState
}

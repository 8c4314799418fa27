/*
 * Wraps the ParkingSessionDuration to ActiveParkingSessionIconState extension conversion in an
 * RxJava Function object, so a stream can pass it directly to map.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionDuration
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.toActiveParkingSessionIconState
import io.reactivex.rxjava3.functions.Function

internal object ActiveParkingSessionIconStateMapper :
    Function<ParkingSessionDuration, ActiveParkingSessionIconState> {
    override fun apply(it: ParkingSessionDuration): ActiveParkingSessionIconState {
        // All of the conversion logic lives in the extension function.
        return it.toActiveParkingSessionIconState()
    }
}

/*
 * Handles a successful active-session lookup by passing the first listed session, or null, to the
 * callback.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class CheckActiveSessionOnSuccess(
    private val function: (ParkingSession?) -> Unit
) : Consumer<Result<List<ParkingSession>>> {
    override fun accept(result: Result<List<ParkingSession>>) {
        // A failed Result and an empty list both give null; of several sessions only the first is
        // passed on.
        val activeSession: ParkingSession? = result.getOrNull()?.firstOrNull()
        Timber.d("SLIMA: checkIfActiveSessionExists == $activeSession")
        function(activeSession)
    }

}

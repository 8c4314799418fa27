/*
 * Handles a failed active-session lookup by logging the error and passing null to the callback.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class CheckActiveSessionOnError(
    private val function: (ParkingSession?) -> Unit
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "SLIMA: checkIfActiveSessionExists error")
        // Null makes the caller proceed as if no session were active.
        function(null)
    }

}

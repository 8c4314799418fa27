/*
 * Maps the session detail state and the latest loading event to the button to show: a loading
 * variant while progress runs, Succeed on success, otherwise the button the state already holds.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.core.util.OneTimeEvent
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionType

object ButtonStateCombiner :
        (DetailParkingViewModel.SessionDetailState?, OneTimeEvent<ResultWithProgress<Unit>>?) -> DetailParkingViewModel.ButtonState? {
    override fun invoke(
        state: DetailParkingViewModel.SessionDetailState?,
        event: OneTimeEvent<ResultWithProgress<Unit>>?
    ): DetailParkingViewModel.ButtonState? {
        val content = event?.peekContent()
        // Error and a missing event both fall back to state?.buttonState, so a failed attempt
        // restores the earlier button, and without a state the result is null.
        return when (content) {
            is ResultWithProgress.Progress -> when (state?.parkingSessionType) {
                // EV sessions get their own loading variant; any other type, including a null
                // state, gets NewSession.
                ParkingSessionType.EV -> DetailParkingViewModel.ButtonState.Loading.NewEvSession
                else -> DetailParkingViewModel.ButtonState.Loading.NewSession
            }

            is ResultWithProgress.Success -> DetailParkingViewModel.ButtonState.Succeed
            is ResultWithProgress.Error -> state?.buttonState
            null -> state?.buttonState
        }
    }
}

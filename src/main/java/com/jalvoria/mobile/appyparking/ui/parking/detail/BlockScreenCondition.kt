/*
 * Decides whether the detail screen is blocked: true while the loading event holds Progress, or
 * once the button state is Succeed.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.core.util.OneTimeEvent
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress

object BlockScreenCondition :
        (OneTimeEvent<ResultWithProgress<Unit>>?, DetailParkingViewModel.ButtonState?) -> Boolean {
    /**
     * A null event or a null state counts as not blocking.
     */
    override fun invoke(
        event: OneTimeEvent<ResultWithProgress<Unit>>?,
        state: DetailParkingViewModel.ButtonState?
    ): Boolean =
        event?.peekContent() is ResultWithProgress.Progress || state is DetailParkingViewModel.ButtonState.Succeed
}

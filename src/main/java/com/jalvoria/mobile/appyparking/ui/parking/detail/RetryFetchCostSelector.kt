/*
 * Zip selector for a cost fetch paired with a timer: it returns the fetch result and drops the
 * timer value, so the timer only sets a minimum wait.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import io.reactivex.rxjava3.functions.BiFunction

object RetryFetchCostSelector :
    BiFunction<ResultWithProgress<DetailParkingViewModel.SessionDetail>, Long, ResultWithProgress<DetailParkingViewModel.SessionDetail>> {
    override fun apply(
        result: ResultWithProgress<DetailParkingViewModel.SessionDetail>,
        time: Long
    ) = result
}

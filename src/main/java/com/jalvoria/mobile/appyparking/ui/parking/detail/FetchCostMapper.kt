/*
 * Converts a cost lookup Result into the screen's result type: a success keeps only the total and
 * convenience costs, while a failure is logged and wrapped as an Error.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionCost
import timber.log.Timber

object FetchCostMapper :
    io.reactivex.rxjava3.functions.Function<Result<SessionCost>, ResultWithProgress<DetailParkingViewModel.SessionDetail>> {
    override fun apply(result: Result<SessionCost>): ResultWithProgress<DetailParkingViewModel.SessionDetail> =
        when (val exception = result.exceptionOrNull()) {
            null -> {
                val sessionCost = result.getOrThrow()
                ResultWithProgress.Success(
                    DetailParkingViewModel.SessionDetail(
                        totalCost = sessionCost.totalCost,
                        convenienceCost = sessionCost.convenienceCost,
                    )
                )
            }

            else -> {
                Timber.e("Fetch cost error", exception)
                ResultWithProgress.Error(exception)
            }
        }
}

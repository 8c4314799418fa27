/*
 * Routes a fetched bay operating-hours Result to one of two callbacks depending on its outcome.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import io.reactivex.rxjava3.functions.Consumer

class MainViewModelFetchBayOperatingHoursHandler(
    private val successAction: (ParkingEntityOperatingHours) -> Unit,
    private val failAction: () -> Unit
) : Consumer<Result<ParkingEntityOperatingHours>> {

    override fun accept(result: Result<ParkingEntityOperatingHours>) {

        // getOrThrow cannot throw here because isSuccess was checked first; a failed Result runs
        // failAction and its exception is discarded.
        if (result.isSuccess) successAction(result.getOrThrow())
        else failAction()
    }
}

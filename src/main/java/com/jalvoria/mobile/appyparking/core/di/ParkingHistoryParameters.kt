/*
 * Each call returns a new Koin parameter holder with ParkingHistoryViewModel's class and then its
 * State class.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object ParkingHistoryParameters : () -> ParametersHolder {
    /**
     * As a no-argument function, this object can be passed directly as a Koin parameters
     * definition.
     */
    override fun invoke(): ParametersHolder = parametersOf(
        ParkingHistoryViewModel::class,
        ParkingHistoryViewModel.State::class
    )
}

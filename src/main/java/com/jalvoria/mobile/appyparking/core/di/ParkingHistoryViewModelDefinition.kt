/*
 * Koin definition for ParkingHistoryViewModel, whose single dependency is fetched from the scope
 * with ParkingHistoryParameters attached.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingHistoryViewModelDefinition : (Scope, ParametersHolder) -> ParkingHistoryViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ParkingHistoryViewModel {
        return ParkingHistoryViewModel(
            scope.get(parameters = ParkingHistoryParameters)
        )
    }
}

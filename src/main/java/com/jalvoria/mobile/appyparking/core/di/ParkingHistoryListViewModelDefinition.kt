/*
 * Creates a ParkingHistoryListViewModel for Koin from the parking session use case and the
 * analytics service found in the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingHistoryListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingHistoryListViewModelDefinition : (Scope, ParametersHolder) -> ParkingHistoryListViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ParkingHistoryListViewModel {
        // Only the two scope lookups feed the constructor. The parameter holder is passed in but
        // never read.
        return ParkingHistoryListViewModel(
            scope.get<ParkingSessionUseCase>(),
            scope.get<AnalyticsService>()
        )
    }
}

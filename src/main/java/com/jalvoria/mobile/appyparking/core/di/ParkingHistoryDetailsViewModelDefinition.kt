/*
 * Koin definition that builds a ParkingHistoryDetailsViewModel from three services resolved from
 * the scope: parking sessions, analytics and payments.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.details.ParkingHistoryDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingHistoryDetailsViewModelDefinition : (Scope, ParametersHolder) -> ParkingHistoryDetailsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ParkingHistoryDetailsViewModel {
        // Each get names its type explicitly, so the argument order has to match the
        // constructor's. Nothing from params is used, and an unbound type makes Koin throw when
        // the view model is created.
        return ParkingHistoryDetailsViewModel(
            scope.get<ParkingSessionUseCase>(),
            scope.get<AnalyticsService>(),
            scope.get<PaymentUseCase>()
        )
    }
}

/*
 * Koin factory that builds MainParkingSessionViewModel from six scope lookups, one per constructor
 * argument, each resolved by its declared parameter type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MainParkingSessionViewModelDefinition :
    ((Scope, ParametersHolder) -> MainParkingSessionViewModel) {
    /**
     * The lookups carry no qualifier or parameters, so a type with no definition reachable from
     * the scope makes Koin throw when this view model is created.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): MainParkingSessionViewModel =
        MainParkingSessionViewModel(
            searchLocationCodesUseCase = scope.get(),
            fetchMapEntitiesUseCase = scope.get(),
            timeWindowStorage = scope.get(),
            filterParamsStorage = scope.get(),
            subscriptionStatusProvider = scope.get(),
            parkingSessionUseCase = scope.get()
        )
}

/*
 * Creates the SplashScreenViewModel for Koin by resolving all fourteen of its collaborators from
 * the scope: repositories, use cases, billing and session status providers, a worker launcher,
 * flow manager, modal storage and analytics. No injection parameters are read.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashScreenViewModelDefinition : (Scope, ParametersHolder) -> SplashScreenViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SplashScreenViewModel {
        // Because every argument is a scope.get(), a missing binding for any one of the fourteen
        // types fails creation of the whole view model. Resolution happens eagerly here, not when
        // each dependency is first used.
        return SplashScreenViewModel(
            configurationRepository = scope.get(),
            indexEnvironmentRepository = scope.get(),
            userProfileUseCase = scope.get(),
            authenticationUseCase = scope.get(),
            billingStatusProvider = scope.get(),
            billingProductProvider = scope.get(),
            subscription24hStatusProvider = scope.get(),
            workerLauncher = scope.get(),
            parkingSessionStatusProvider = scope.get(),
            evChargingSessionStatusProvider = scope.get(),
            userTrialUseCase = scope.get(),
            screenFlowManager = scope.get(),
            warningModalInfoStorage = scope.get(),
            analyticsService = scope.get()
        )
    }
}

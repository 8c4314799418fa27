/*
 * Creates a BarrierOverviewViewModel for Koin from the analytics service and authentication use
 * case found in the scope. Any injection parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierOverviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarrierOverviewViewModelDefinition : (Scope, ParametersHolder) -> BarrierOverviewViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BarrierOverviewViewModel {
        // Both arguments are resolved by type, so whichever binding the scope holds for each type
        // is the instance passed in.
        return BarrierOverviewViewModel(
            analyticsService = scope.get(),
            authenticationUseCase = scope.get()
        )
    }
}

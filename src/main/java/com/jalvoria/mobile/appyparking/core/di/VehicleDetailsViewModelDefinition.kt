/*
 * Creates a VehicleDetailsViewModel for Koin from the vehicle use case and analytics service in
 * the scope. Any injection parameters are ignored.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.vehicle.vehicleDetails.VehicleDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleDetailsViewModelDefinition : (Scope, ParametersHolder) -> VehicleDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VehicleDetailsViewModel {
        // Both dependencies are resolved by type at creation, so a missing binding surfaces here.
        return VehicleDetailsViewModel(
            vehicleUseCase = scope.get(),
            analyticsService = scope.get()
        )
    }
}

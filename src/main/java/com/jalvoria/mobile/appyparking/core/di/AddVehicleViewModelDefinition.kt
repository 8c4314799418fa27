/*
 * Builds an AddVehicleViewModel for Koin, taking the vehicle use case and analytics service from
 * the scope and ignoring any parameters passed at injection.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddVehicleViewModelDefinition : (Scope, ParametersHolder) -> AddVehicleViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AddVehicleViewModel {
        // Each scope.get() resolves by the argument's declared type, so a missing binding fails
        // here when the view model is created.
        return AddVehicleViewModel(
            vehicleUseCase = scope.get(),
            analyticsService = scope.get()
        )
    }
}

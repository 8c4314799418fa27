/*
 * Creates a ParkingVehiclesViewModel with the vehicle use case, list item builder and analytics
 * service resolved from the Koin scope by type. No definition parameters are read.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.vehicles.ParkingVehiclesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingVehiclesViewModelDefinition : Function2<Scope, ParametersHolder, ParkingVehiclesViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): ParkingVehiclesViewModel = ParkingVehiclesViewModel(
        vehicleUseCase = scope.get(),
        parkingListItemBuilder = scope.get(),
        analyticsService = scope.get()
    )
}

/*
 * Builds ParkingSessionViewModel from two scope-resolved dependencies, typed by their constructor
 * positions, and ignores any parameters passed at lookup.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingSessionViewModelDefinition :
    (Scope, ParametersHolder) -> ParkingSessionViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ParkingSessionViewModel {
        return ParkingSessionViewModel(
            scope.get(),
            scope.get()
        )
    }
}

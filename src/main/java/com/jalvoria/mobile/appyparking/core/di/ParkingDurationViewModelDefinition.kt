/*
 * Creates ParkingDurationViewModel from two scope-resolved dependencies whose types Koin infers
 * from their constructor positions; lookup-time parameters are not used.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.duration.ParkingDurationViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingDurationViewModelDefinition :
    (Scope, ParametersHolder) -> ParkingDurationViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ParkingDurationViewModel {
        return ParkingDurationViewModel(
            scope.get(),
            scope.get()
        )
    }
}

/*
 * Builds a DetailParkingViewModel for Koin from a required DetailParkingFragment.Argument supplied
 * at lookup time, plus ten more dependencies taken from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.detail.DetailParkingViewModel

import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object DetailParkingViewModelDefinition :
    (Scope, ParametersHolder) -> DetailParkingViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): DetailParkingViewModel {
        // The argument is mandatory: if the caller passes no Argument in the parameters, creation
        // fails with a DefinitionParameterException that names the missing type.
        val parkingNumber: DetailParkingFragment.Argument =
            params.getOrNull<DetailParkingFragment.Argument>(DetailParkingFragment.Argument::class)
                ?: throw DefinitionParameterException(
                    "No value found for type '" + DetailParkingFragment.Argument::class.getFullName() + "'"
                )
        // The other dependencies are resolved by the type inferred from each constructor position,
        // so every one of those types must be registered in the scope.
        return DetailParkingViewModel(
            parkingNumber,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}

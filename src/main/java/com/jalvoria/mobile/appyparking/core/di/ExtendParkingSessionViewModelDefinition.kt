/*
 * Builds an ExtendParkingSessionViewModel for Koin from a required
 * ExtendParkingSessionFragment.Argument parameter and three dependencies resolved from the scope
 * by type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.extend.ExtendParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.extend.ExtendParkingSessionViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object ExtendParkingSessionViewModelDefinition : Function2<Scope, ParametersHolder, ExtendParkingSessionViewModel> {
    /**
     * The Argument is found by its class, so its position among the passed parameters does not
     * matter. If none is passed, a DefinitionParameterException carrying the class's full name is
     * thrown and no view model is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ExtendParkingSessionViewModel = ExtendParkingSessionViewModel(
        argument = params.getOrNull(ExtendParkingSessionFragment.Argument::class)
            ?: throw DefinitionParameterException(
                "No value found for type '${ExtendParkingSessionFragment.Argument::class.getFullName()}'"
            ),
        analyticsService = scope.get(),
        filterParamsStorage = scope.get(),
        parkingSessionUseCase = scope.get()
    )
}

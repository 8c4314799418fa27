/*
 * Koin factory for ChargerConnectionViewModel: the fragment's Argument comes from the parameters
 * the caller passes at injection, and the other three dependencies are resolved from the scope by
 * their constructor types.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.charger.ChargerConnectionFragment
import com.jalvoria.mobile.appyparking.ui.parking.charger.ChargerConnectionViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object ChargerConnectionViewModelDefinition :
    ((Scope, ParametersHolder) -> ChargerConnectionViewModel) {
    override fun invoke(scope: Scope, params: ParametersHolder): ChargerConnectionViewModel {
        // A missing Argument throws DefinitionParameterException naming its fully qualified class,
        // so injection fails at once instead of building the view model without one.
        return ChargerConnectionViewModel(
            argument = params.getOrNull<ChargerConnectionFragment.Argument>(ChargerConnectionFragment.Argument::class)
                ?: throw DefinitionParameterException(
                    "No value found for type '${ChargerConnectionFragment.Argument::class.getFullName()}'"
                ),
            parkingSessionUseCase = scope.get(),
            evChargingSessionStatusProvider = scope.get(),
            parkingSessionMessageHandler = scope.get()
        )
    }
}

/*
 * Builds an ActiveParkingSessionViewModel for Koin. The fragment's Argument must be supplied as a
 * definition parameter, and every other constructor dependency is resolved from the given scope by
 * its declared type. The object's Function2 shape matches the Scope-and-ParametersHolder signature
 * of a Koin definition, so the object itself can serve as the factory.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object ActiveParkingSessionViewModelDefinition : Function2<Scope, ParametersHolder, ActiveParkingSessionViewModel> {
    /**
     * A missing Argument has no default. getOrNull returns null, and the elvis operator turns that
     * into a DefinitionParameterException naming the full Argument class, so creation fails at
     * resolution time.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ActiveParkingSessionViewModel = ActiveParkingSessionViewModel(
        argument = params.getOrNull(ActiveParkingSessionFragment.Argument::class)
            ?: throw DefinitionParameterException(
                "No value found for type '${ActiveParkingSessionFragment.Argument::class.getFullName()}'"
            ),
        fetchServerTimeUseCase = scope.get(),
        analyticsService = scope.get(),
        parkingSessionUseCase = scope.get(),
        vehicleUseCase = scope.get(),
        paymentUseCase = scope.get(),
        parkingSessionStatusProvider = scope.get(),
        evChargingSessionStatusProvider = scope.get(),
        parkingSessionMessageHandler = scope.get(),
        lastActiveParkingSessionStorage = scope.get(),
    )
}

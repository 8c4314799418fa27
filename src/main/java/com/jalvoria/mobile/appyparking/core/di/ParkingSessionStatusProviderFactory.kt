/*
 * Creates the provider that reports parking session status by combining four dependencies from the
 * Koin scope: last active session storage, the parking session and authentication use cases, and
 * the message handler.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingSessionStatusProviderFactory :
    Function2<Scope, ParametersHolder, ParkingSessionStatusProvider> {

    override fun invoke(scope: Scope, it: ParametersHolder): ParkingSessionStatusProvider {
        // The message handler comes from the scope, so if it is registered as a single, this
        // provider shares that one ParkingSessionMessageHandler instance with anything else that
        // resolves it.
        return ParkingSessionStatusProvider(
            lastActiveParkingSessionStorage = scope.get<LastActiveParkingSessionStorage>(),
            parkingSessionUseCase = scope.get<ParkingSessionUseCase>(),
            authenticationUseCase = scope.get<AuthenticationUseCase>(),
            parkingSessionMessageHandler = scope.get<ParkingSessionMessageHandler>(),
        )
    }
}

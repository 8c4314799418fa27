/*
 * Supplies a ParkingSessionMessageHandler for Koin; it takes nothing from the scope, so each call
 * to invoke returns a new handler with no dependencies.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParkingSessionMessageHandlerFactory : Function2<Scope, ParametersHolder, ParkingSessionMessageHandler> {

    override fun invoke(scope: Scope, it: ParametersHolder): ParkingSessionMessageHandler {
        return ParkingSessionMessageHandler()
    }
}

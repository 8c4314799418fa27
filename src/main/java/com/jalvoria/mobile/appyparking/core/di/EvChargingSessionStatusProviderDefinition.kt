/*
 * Hands Koin the existing EvChargingSessionStatusProvider.instance instead of constructing a
 * provider, so resolutions through this definition get whatever object that property returns.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EvChargingSessionStatusProviderDefinition : (Scope, ParametersHolder) -> EvChargingSessionStatusProvider {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): EvChargingSessionStatusProvider {
        return EvChargingSessionStatusProvider.instance
    }
}

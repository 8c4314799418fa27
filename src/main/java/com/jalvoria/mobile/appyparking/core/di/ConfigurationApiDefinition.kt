/*
 * Binds the ConfigurationAPI interface to a FirebaseRemoteConfigurationAPIImpl, which takes
 * nothing from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationAPI
import com.jalvoria.mobile.appyparking.domain.repository.configurations.FirebaseRemoteConfigurationAPIImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigurationApiDefinition : (Scope, ParametersHolder) -> ConfigurationAPI {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): ConfigurationAPI {
        // Each invocation constructs a new instance; whether Koin reuses one depends on how this
        // definition is registered.
        return FirebaseRemoteConfigurationAPIImpl()
    }
}

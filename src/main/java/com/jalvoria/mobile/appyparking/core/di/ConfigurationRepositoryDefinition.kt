/*
 * Builds the ConfigurationRepository as a ConfigurationRepositoryImpl wrapping whatever
 * ConfigurationAPI the scope provides, such as the one ConfigurationApiDefinition constructs.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationAPI
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigurationRepositoryDefinition : (Scope, ParametersHolder) -> ConfigurationRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ConfigurationRepository {
        // AppUpgradeUseCaseDefinition resolves this repository, giving the chain ConfigurationAPI,
        // then repository, then upgrade use case.
        return ConfigurationRepositoryImpl(
            configurationAPI = scope.get<ConfigurationAPI>(parameters = null),
        )
    }
}

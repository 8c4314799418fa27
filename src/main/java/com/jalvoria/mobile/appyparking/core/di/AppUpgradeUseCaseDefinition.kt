/*
 * Builds an AppUpgradeUseCase for Koin by resolving its ConfigurationRepository from the given
 * scope. The caller's injection parameters are ignored, and none are forwarded to the dependency
 * lookup.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppUpgradeUseCaseDefinition : (Scope, ParametersHolder) -> AppUpgradeUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AppUpgradeUseCase {
        return AppUpgradeUseCase(
            configurationRepository = scope.get<ConfigurationRepository>(parameters = null),
        )
    }
}

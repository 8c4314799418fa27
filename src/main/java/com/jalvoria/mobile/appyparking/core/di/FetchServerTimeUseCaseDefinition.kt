/*
 * Builds a FetchServerTimeUseCase around the ReferenceRepository from the scope, passed
 * positionally as its only constructor argument.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.ReferenceRepository
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchServerTimeUseCaseDefinition : (Scope, ParametersHolder) -> FetchServerTimeUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FetchServerTimeUseCase {
        // Parameters are null, so no injection parameters reach the repository's definition.
        return FetchServerTimeUseCase(scope.get<ReferenceRepository>(parameters = null))
    }
}

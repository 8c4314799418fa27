/*
 * Koin definition that creates a GooglePayUseCase directly; it needs no resolved dependencies and
 * ignores the parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GooglePayUseCaseDefinition: Scope.(ParametersHolder) -> GooglePayUseCase =
    {
        GooglePayUseCase()
    }

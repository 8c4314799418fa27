/*
 * Koin definition that constructs UserAccountUseCase with one dependency resolved from the scope
 * by type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.UserAccountUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UserAccountUseCaseDefinition: Scope.(ParametersHolder) -> UserAccountUseCase =
    {
        UserAccountUseCase(get())
    }

/*
 * Constructs UserProfileUseCase for Koin, resolving its single constructor dependency from the
 * calling scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.UserProfileUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UserProfileUseCaseDefinition: Scope.(ParametersHolder) -> UserProfileUseCase =
    {
        UserProfileUseCase(get())
    }

/*
 * Builds an AuthenticationUseCase for Koin by resolving each of its five constructor arguments
 * from the calling scope, with each type inferred from the constructor.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AuthenticationUseCaseDefinition: Scope.(ParametersHolder) -> AuthenticationUseCase =
    {
        // credentials, identity permissions, session manager, analytics, metadata token parser
        AuthenticationUseCase(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

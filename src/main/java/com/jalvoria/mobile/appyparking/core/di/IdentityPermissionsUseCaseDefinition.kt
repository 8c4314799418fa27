/*
 * Koin definition building IdentityPermissionsUseCase; its single constructor argument is resolved
 * from the scope by the parameter's declared type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.IdentityPermissionsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val IdentityPermissionsUseCaseDefinition: Scope.(ParametersHolder) -> IdentityPermissionsUseCase =
    {
        IdentityPermissionsUseCase(get())
    }

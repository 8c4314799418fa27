/*
 * Builds PaymentUseCase from three dependencies, each looked up in the Koin scope by its
 * constructor parameter type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PaymentUseCaseDefinition: Scope.(ParametersHolder) -> PaymentUseCase =
    {
        PaymentUseCase(get(), get(), get())
    }

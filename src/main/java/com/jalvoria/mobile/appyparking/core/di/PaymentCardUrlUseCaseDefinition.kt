/*
 * Koin definition for PaymentCardUrlUseCase, resolving its one dependency from the scope;
 * caller-supplied parameters are not used.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.PaymentCardUrlUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PaymentCardUrlUseCaseDefinition: Scope.(ParametersHolder) -> PaymentCardUrlUseCase =
    {
        PaymentCardUrlUseCase(get())
    }

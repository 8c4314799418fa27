/*
 * Koin definition for SearchLocationCodesUseCase; both constructor arguments are fetched from the
 * scope, and resolution fails if either type is unregistered.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SearchLocationCodesUseCaseDefinition: Scope.(ParametersHolder) -> SearchLocationCodesUseCase =
    {
        SearchLocationCodesUseCase(get(), get())
    }

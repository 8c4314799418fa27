/*
 * Koin definition that creates AvailabilityRepositoryImpl from one scope-resolved dependency but
 * exposes it only as the AvailabilityRepository interface.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepository
import com.jalvoria.mobile.appyparking.domain.repository.AvailabilityRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val AvailabilityRepositoryDefinition: Scope.(ParametersHolder) -> AvailabilityRepository =
    {
        AvailabilityRepositoryImpl(get())
    }

/*
 * Builds ParkingSessionUseCase from seven scope lookups, each typed by its constructor position; a
 * type with no Koin definition fails at resolution.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ParkingSessionUseCaseDefinition: Scope.(ParametersHolder) -> ParkingSessionUseCase =
    {
        ParkingSessionUseCase(get(), get(), get(), get(), get(), get(), get())
    }

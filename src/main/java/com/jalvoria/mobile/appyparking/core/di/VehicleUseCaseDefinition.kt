/*
 * Koin definition for VehicleUseCase; its one constructor argument comes from a typed scope
 * lookup.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val VehicleUseCaseDefinition: Scope.(ParametersHolder) -> VehicleUseCase =
    {
        VehicleUseCase(get())
    }

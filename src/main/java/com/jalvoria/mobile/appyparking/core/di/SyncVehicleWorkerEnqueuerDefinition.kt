/*
 * Supplies SyncVehicleWorker.Enqueuer to Koin, constructing it with a single argument looked up in
 * the current scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SyncVehicleWorkerEnqueuerDefinition: Scope.(ParametersHolder) -> SyncVehicleWorker.Enqueuer =
    {
        SyncVehicleWorker.Enqueuer(get())
    }

/*
 * Creates the Enqueuer nested in SyncParkingSessionWorker with one scope-resolved dependency; the
 * worker class itself is not instantiated here.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.workers.SyncParkingSessionWorker

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SyncParkingSessionWorkerEnqueuerDefinition: Scope.(ParametersHolder) -> SyncParkingSessionWorker.Enqueuer =
    {
        SyncParkingSessionWorker.Enqueuer(get())
    }

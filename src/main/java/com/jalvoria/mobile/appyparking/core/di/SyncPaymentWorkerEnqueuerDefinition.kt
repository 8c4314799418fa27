/*
 * Koin definition for SyncPaymentWorker's nested Enqueuer, passing it one dependency resolved from
 * the scope by type.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SyncPaymentWorkerEnqueuerDefinition: Scope.(ParametersHolder) -> SyncPaymentWorker.Enqueuer =
    {
        SyncPaymentWorker.Enqueuer(get())
    }

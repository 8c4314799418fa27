/*
 * Registers Koin singletons for background work: one WorkManager bound to the application context
 * is shared by both enqueuers.
 */
package com.jalvoria.mobile.appyparking.core.di

import androidx.work.WorkManager
import com.jalvoria.mobile.appyparking.core.workers.SyncCountryHolidayWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncRegionEventWorker
import com.jalvoria.mobile.appyparking.core.workers.WorkerLauncher
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val workerModule = module {
    single { WorkManager.getInstance(androidContext()) }
    single { SyncCountryHolidayWorker.Enqueuer(get()) }
    single { SyncRegionEventWorker.Enqueuer(get()) }
    // Both constructor arguments are resolved by type from the loaded Koin modules.
    single { WorkerLauncher(get(), get()) }
}

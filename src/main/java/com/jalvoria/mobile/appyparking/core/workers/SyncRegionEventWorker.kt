/*
 * Runs the region-event sync use case as a background job, reporting success when it completes and
 * failure on any thrown error, then logging the result. Its Enqueuer schedules one unique
 * network-bound request with linear backoff and keeps any existing pending or running request.
 */
package com.jalvoria.mobile.appyparking.core.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalvoria.mobile.appyparking.core.BaseWorker
import com.jalvoria.mobile.appyparking.domain.usecase.SyncRegionEventUseCase
import kotlinx.coroutines.rx3.await
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SyncRegionEventWorker(
    appContext: Context,
    params: WorkerParameters,
) : BaseWorker(appContext, params) {

    /**
     * Resolved through Koin on first access, which happens inside doWork.
     */
    private val syncRegionEventUseCase: SyncRegionEventUseCase by inject()

    override suspend fun doWork(): Result {
        val result = try {
            // Suspends until the returned Rx source finishes; an error from it surfaces as an
            // exception and is caught below.
            syncRegionEventUseCase().await()
            Result.success()
        } catch (error: Throwable) {
            Timber.e(error, this::class.java.simpleName)
            Result.failure()
        }

        logJobResult(result)

        return result
    }

    class Enqueuer(private val workManager: WorkManager) {

        fun enqueue() {
            Timber.d("enqueue")

            // Same constraints as the payment sync: a connected network is required, and retries
            // back off linearly from 10 s.
            val request = OneTimeWorkRequestBuilder<SyncRegionEventWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10_000L,
                    TimeUnit.MILLISECONDS
                )
                .addTag(WORK_NAME)
                .build()

            workManager.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                request,
            )
        }

        companion object {
            /**
             * This name differs from the payment worker's, so the two unique jobs never replace or
             * block each other.
             */
            private const val WORK_NAME = "sync_region_events_work"
        }
    }
}

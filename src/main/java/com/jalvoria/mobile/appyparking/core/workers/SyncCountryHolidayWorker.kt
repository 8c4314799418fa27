/*
 * Runs the country-holiday sync use case once as background work under WorkManager. doWork
 * suspends on the use case's Rx result, turns the outcome into success or failure, and logs it
 * before returning. The nested Enqueuer schedules a single unique request with that name. The
 * request runs only when a network connection is available.
 */
package com.jalvoria.mobile.appyparking.core.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalvoria.mobile.appyparking.core.BaseWorker
import com.jalvoria.mobile.appyparking.domain.usecase.SyncCountryHolidayUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx3.await
import org.koin.core.component.inject
import timber.log.Timber

class SyncCountryHolidayWorker(
    appContext: Context,
    params: WorkerParameters
) : BaseWorker(appContext, params) {

    /**
     * Koin resolves this lazily on first access inside doWork.
     */
    private val syncCountryHolidayUseCase: SyncCountryHolidayUseCase by inject()

    override suspend fun doWork(): Result {
        val result = try {
            // await suspends until the Rx source from the use case finishes, and it rethrows any
            // error it emits.
            syncCountryHolidayUseCase().await()
            Result.success()
        } catch (e: Throwable) {
            Timber.e(e,javaClass.simpleName)
            Result.failure()
        }

        // The result goes to BaseWorker's logJobResult before it is returned.
        logJobResult(result)
        return result
    }

    class Enqueuer(private val workManager: WorkManager) {
        fun enqueue() {
            Timber.d("enqueue")
            workManager
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(SyncCountryHolidayWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            10000,
                            TimeUnit.MILLISECONDS
                        )
                        .addTag(WORK_NAME)
                        .build()
                )
        }

        companion object {
            private const val WORK_NAME = "sync_country_holiday_work"
        }
    }
}

/*
 * Background job that asks BillingManager to refresh the purchases state and maps the outcome to a
 * WorkManager result: success when ok, retry when the error is recoverable, failure otherwise.
 * Enqueuer schedules it as unique one-time work that runs only with network connectivity; while a
 * request with the same name is pending or running, the KEEP policy ignores further enqueue calls.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalvoria.mobile.appyparking.core.BaseWorker
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RefreshPurchasesStateWorker(
    appContext: Context,
    params: WorkerParameters
) : BaseWorker(appContext, params),
    KoinComponent {

    class Enqueuer(private val workManager: WorkManager) {

        private companion object {
            const val WORK_NAME = "refresh_purchases_state_work"
        }

        fun enqueue() {
            Timber.d("enqueue")

            workManager.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<RefreshPurchasesStateWorker>()
                    /* require internet connectivity */
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    /* 10 sec backoff in case of failure then retry */
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10 * 1000,
                        TimeUnit.MILLISECONDS
                    )
                    .addTag(WORK_NAME)
                    .build()
            )
        }
    }

    /**
     * Resolved lazily from Koin on first access inside doWork.
     */
    private val billingManager: BillingManager by inject()

    override suspend fun doWork(): Result {
        Timber.d("doWork")

        val res = billingManager.refreshPurchasesState(false)
        // Result.retry() triggers the linear backoff set in Enqueuer, where the delay grows by 10
        // s per attempt, e.g. 10 s, then 20 s, then 30 s.
        val result = if (res.isOk()) Result.success()
        else if (res.isRecoverableError()) Result.retry()
        else Result.failure()

        logJobResult(result)

        return result
    }
}

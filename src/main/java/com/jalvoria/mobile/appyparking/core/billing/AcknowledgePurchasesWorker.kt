/*
 * Background job that reads purchases through BillingManager and keeps those passing
 * filterSkusPredicate that are purchased but not yet acknowledged. It acknowledges each one and
 * turns the billing results into a WorkManager success, retry or failure. The nested Enqueuer
 * schedules the job as unique work that needs a network connection.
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
import java.util.concurrent.TimeUnit
import org.koin.core.component.inject
import timber.log.Timber

class AcknowledgePurchasesWorker(
    appContext: Context,
    params: WorkerParameters,
) : BaseWorker(appContext, params) {

    /**
     * Resolved lazily through Koin's inject, so the lookup happens on first use inside doWork.
     */
    private val billingManager by inject<BillingManager>()

    override suspend fun doWork(): Result {
        Timber.d("doWork")

        val queryPurchasesResult = billingManager.queryPurchases()

        // The pair holds the billing result first and the purchase list second; the list is only
        // read once the result is OK.
        val queryPurchasesBillingResult = queryPurchasesResult.first
        if (!queryPurchasesBillingResult.isOk()) {
            // A recoverable error makes WorkManager rerun the job with the backoff set in
            // Enqueuer; any other error ends it for good.
            return if (queryPurchasesBillingResult.isRecoverableError()) {
                Result.retry().also { logJobResult(it) }
            } else {
                Result.failure().also { logJobResult(it) }
            }
        }

        val purchases = queryPurchasesResult.second
            .filter { filterSkusPredicate(it) }
            .filter { it.isPurchased && !it.isAcknowledged }

        if (purchases.isEmpty()) {
            Timber.d("doWork: no purchases to acknowledge")
            return Result.success().also { logJobResult(it) }
        }

        // Acknowledgements run one after another, and a failed one does not stop the rest from
        // being tried.
        val billingResults = purchases.map { billingManager.acknowledgePurchase(it) }

        // All OK gives success; otherwise any recoverable error wins, so results [OK, recoverable,
        // non-recoverable] give retry. A retry is harmless because purchases already acknowledged
        // are filtered out on the next run.
        return if (billingResults.all { it.isOk() }) {
            Result.success().also { logJobResult(it) }
        } else if (billingResults.any { it.isRecoverableError() }) {
            Result.retry().also { logJobResult(it) }
        } else {
            Result.failure().also { logJobResult(it) }
        }
    }

    class Enqueuer(private val workManager: WorkManager) {

        fun enqueue() {
            Timber.d("enqueue")
            val work = OneTimeWorkRequestBuilder<AcknowledgePurchasesWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .addTag(WORK_NAME)
                .build()

            // With KEEP, an enqueue while work of this name is still pending or running is
            // ignored, so repeated calls do not stack jobs.
            workManager.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                work,
            )
        }

        companion object {
            private const val WORK_NAME = "acknowledge_purchases_work"
        }
    }
}

/*
 * Runs a background payment sync: if the session is authenticated, it fetches the user's wallet
 * and saves it, otherwise it clears locally stored payments. The job reports success, or failure
 * if the wallet fetch throws, and logs the outcome. Dependencies are resolved from the user
 * session scope on the main dispatcher before any use-case call. The nested Enqueuer schedules one
 * unique network-bound request and exposes the state of that work as LiveData.
 */
package com.jalvoria.mobile.appyparking.core.workers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalvoria.mobile.appyparking.core.BaseWorker
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PaymentUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SyncPaymentWorker(
    appContext: Context,
    params: WorkerParameters,
) : BaseWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Timber.d("doWork")

        // Both lookups go through the session scope on the main dispatcher, and the authentication
        // check is taken before the payment use case is fetched.
        val isAuthenticated =
            withContext(Dispatchers.Main) {
                get<UserSessionScopeHelper>().get<AuthenticationUseCase>().isAuthenticated()
            }

        val paymentUseCase =
            withContext(Dispatchers.Main) {
                get<UserSessionScopeHelper>().get<PaymentUseCase>()
            }

        val result: Result = when {
            isAuthenticated.not() -> {
                // This branch sits outside the try block, so only the wallet fetch below is turned
                // into a failure result.
                paymentUseCase.clearLocalPayments().await()
                Result.success()
            }

            else -> try {
                paymentUseCase.fetchAndSaveUserWallet().await()
                Result.success()
            } catch (error: Throwable) {
                Timber.e(error, this::class.java.simpleName)
                // A thrown error ends the job as failed rather than retried.
                Result.failure()
            }
        }

        logJobResult(result)

        return result
    }

    class Enqueuer(private val workManager: WorkManager) {

        fun enqueue() {
            Timber.d("enqueue")

            // The request runs only with a connected network, and retries wait linearly from 10 s
            // (about 10 s, 20 s, 30 s).
            val request = OneTimeWorkRequestBuilder<SyncPaymentWorker>()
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
                // KEEP leaves an already pending or running request untouched
                ExistingWorkPolicy.KEEP,
                request,
            )
        }

        /**
         * Uses the first tagged work entry's state; an empty list reads as SUCCEEDED, so work that
         * was never enqueued looks complete.
         */
        fun status(): LiveData<WorkInfo.State> =
            workManager.getWorkInfosByTagLiveData(WORK_NAME).map { workInfos ->
                workInfos.firstOrNull()?.state ?: WorkInfo.State.SUCCEEDED
            }

        companion object {
            /**
             * Serves as both the unique-work name and the tag, so status() sees the requests
             * created by enqueue().
             */
            private const val WORK_NAME = "sync_payments_work"
        }
    }
}

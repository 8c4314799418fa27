/*
 * Keeps locally stored vehicles in line with the user's session: when authenticated it fetches
 * vehicles and saves them, otherwise it deletes every local vehicle. The nested Enqueuer schedules
 * one unique request under a fixed tag and reports its state as LiveData. doWork resolves the
 * session-scoped use cases on the main dispatcher, then awaits their Rx results and logs the
 * outcome.
 */
package com.jalvoria.mobile.appyparking.core.workers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.jalvoria.mobile.appyparking.core.BaseWorker
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import timber.log.Timber

class SyncVehicleWorker(
    appContext: Context,
    params: WorkerParameters,
) : BaseWorker(appContext, params) {

    class Enqueuer(
        private val workManager: WorkManager,
    ) {

        companion object {
            private const val TAG = "sync_vehicle_work"
        }

        fun enqueue() {
            Timber.d("enqueue")
            val work = OneTimeWorkRequest.Builder(SyncVehicleWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .addTag(TAG)
                .build()

            // With KEEP, a call made while work under this name is still pending or running is
            // ignored, so repeated enqueue calls do not stack syncs.
            workManager.enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.KEEP,
                work,
            )
        }
        fun status(): LiveData<WorkInfo.State> {
            // The LiveData emits again whenever work with this tag changes; only the first entry's
            // state is reported.
            val workInfos = workManager.getWorkInfosByTagLiveData(TAG)
            // No work reported for the tag counts as succeeded
            return workInfos.map { list ->
                list.firstOrNull()?.state ?: WorkInfo.State.SUCCEEDED
            }
        }
    }

    override suspend fun doWork(): Result {
        Timber.d("doWork")

        // The session-scoped lookups run on the main dispatcher, and the login check is read first
        // because it decides between deleting and fetching.
        val loggedIn = withContext(Dispatchers.Main) {
            get<UserSessionScopeHelper>()
                .get<AuthenticationUseCase>()
                .isAuthenticated()
        }

        val vehicleUseCase = withContext(Dispatchers.Main) {
            get<UserSessionScopeHelper>()
                .get<VehicleUseCase>()
        }

        val result = if (!loggedIn) {
            // This delete sits outside any try, so an error here leaves doWork as an exception
            // rather than a failure result.
            vehicleUseCase.deleteAllVehiclesFromLocal().await()
            Result.success()
        } else {
            try {
                vehicleUseCase.fetchAndSaveVehicles().await()
                Result.success()
            } catch (e: Throwable) {
                Timber.e(e, javaClass.simpleName)
                Result.failure()
            }
        }
        logJobResult(result)
        return result
    }
}

/*
 * Runs a background job that, when network is available, refreshes the active parking session or,
 * if no user is signed in, clears locally stored sessions. doWork looks up the authentication and
 * parking use cases through UserSessionScopeHelper on the main dispatcher, then awaits the Rx call
 * and passes the outcome to logJobResult. Enqueuer schedules a single uniquely named run and
 * reports its state as LiveData.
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
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx3.await
import org.koin.core.component.get
import timber.log.Timber

class SyncParkingSessionWorker(
    appContext: Context,
    params: WorkerParameters,
) : BaseWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Timber.d("doWork")

        val isAuthenticated: Boolean = withContext(Dispatchers.Main) {
            get<UserSessionScopeHelper>().get<AuthenticationUseCase>().isAuthenticated()
        }

        val parkingUseCase = withContext(Dispatchers.Main) {
            get<UserSessionScopeHelper>().get<ParkingSessionUseCase>()
        }

        // Without an authenticated user, locally stored sessions are cleared instead of synced
        val result: Result = if (isAuthenticated.not()) {
            // This path has no try block, so an error from the delete escapes doWork instead of
            // becoming Result.failure.
            parkingUseCase.deleteAllSessionsFromLocal().await()
            Result.success()
        } else {
            try {
                parkingUseCase.fetchActiveParkingSession().await()
                Result.success()
            } catch (throwable: Throwable) {
                Timber.e(throwable, this::class.java.simpleName)
                // Result.failure ends this request, and WorkManager does not run it again on its
                // own; only a later enqueue() runs it again.
                Result.failure()
            }
        }

        logJobResult(result)

        return result
    }

    class Enqueuer(private val workManager: WorkManager) {

        companion object {

            private const val WORK_NAME = "sync_parking_session_work"
        }

        fun enqueue() {
            Timber.d("enqueue")
            // KEEP means that while a request with this name is pending or running, further
            // enqueue calls add nothing.
            workManager.enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<SyncParkingSessionWorker>()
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
            )
        }

        fun status(): LiveData<WorkInfo.State> {
            // Only the first WorkInfo with the tag is read, and an empty list, as when nothing was
            // ever enqueued, maps to SUCCEEDED.
            return workManager.getWorkInfosByTagLiveData(WORK_NAME)
                .map { workInfo ->
                    workInfo.firstOrNull()?.state ?: WorkInfo.State.SUCCEEDED
                }
        }
    }
}

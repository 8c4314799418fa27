/*
 * Base for coroutine-based WorkManager workers that can pull dependencies from Koin; logJobResult
 * logs a run's outcome at error, warning or info level, tagged with the concrete worker's class
 * name.
 */
package com.jalvoria.mobile.appyparking.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.KoinComponent
import timber.log.Timber

abstract class BaseWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), KoinComponent {

    fun logJobResult(jobResult: Result) {
        when (jobResult) {
            is Result.Failure -> Timber.e("Work [${javaClass.simpleName}]: FAILURE")
            is Result.Retry -> Timber.w("Work [${javaClass.simpleName}]: RETRY")
            is Result.Success -> Timber.i("Work [${javaClass.simpleName}]: SUCCESS")
        }
    }
}

/*
 * Handles a failed max-parking-duration fetch by reporting the error and then resetting the
 * model's fetching state.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

class MainViewModelFetchMaxParkingDurationError(
    private val onError: (Throwable) -> Unit,
    private val model: MainViewModel
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        onError(it)
        // Runs after onError, so the subject's latest value becomes a success even though the
        // fetch itself failed.
        model.dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
    }
}

package com.jalvoria.mobile.appyparking.ui.main.producttour

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Util that waits until the camera has stopped moving to the current location
 * and the loading of parking entities has finished, waits some
 * delay time and then calls action in UI thread.
 */
class ParkingEntitiesAwaitingUtil {
    fun awaitForParkingEntities(
        cameraMovingToCurrentLocationEventObservable: Observable<Boolean>,
        loadingInProgressObservable: Observable<Boolean>,
        delayInMillis: Long = DEFAULT_WAITING_TIME,
        action: () -> Unit
    ) {
        // Kept in a var so the subscriber can dispose its own subscription.
        var disposableOnParkingEntitiesLoaded: Disposable? = null
        // Nothing runs until both sources have emitted once. Any true value cancels a pending
        // timer, so the action runs only after both stay false for delayInMillis (for example 1000
        // ms).
        disposableOnParkingEntitiesLoaded = Observable.combineLatest(
            cameraMovingToCurrentLocationEventObservable,
            loadingInProgressObservable
        ) { isCameraMovingToCurrentLocation, loadingInProgressOn ->
            isCameraMovingToCurrentLocation to loadingInProgressOn
        }
            .switchMap { (isCameraMovingToCurrentLocation, isLoadingNowInProgress) ->
                if (isCameraMovingToCurrentLocation || isLoadingNowInProgress) Observable.never() else
                    Completable.timer(delayInMillis, TimeUnit.MILLISECONDS).andThen(
                        Observable.just(Unit)
                    )
            }.observeOn(AndroidSchedulers.mainThread()) // must be UI thread
            .subscribe {
                // only the first result is needed, so stop listening for others
                disposableOnParkingEntitiesLoaded?.dispose()
                action()
            }
    }

    companion object {
        const val DEFAULT_WAITING_TIME = 1000L
        /**
         * A shorter delay that callers can pass as delayInMillis.
         */
        const val DEFAULT_WAITING_TIME_QUICKER = 200L
    }
}

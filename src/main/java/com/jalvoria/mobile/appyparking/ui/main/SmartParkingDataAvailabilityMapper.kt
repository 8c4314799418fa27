/*
 * Turns a smart-data availability flag into a stream of one item. True is emitted only after a 550
 * millisecond delay, while false is emitted at once.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

object SmartParkingDataAvailabilityMapper : Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(hasSmartData: Boolean) =
        when (hasSmartData) {
            // Completable.timer without a scheduler runs on RxJava's computation scheduler, so
            // this true arrives off the caller's thread.
            true -> Completable.timer(550L, TimeUnit.MILLISECONDS)
                .andThen(Observable.just(hasSmartData))
            false -> Observable.just(hasSmartData)
        }
}

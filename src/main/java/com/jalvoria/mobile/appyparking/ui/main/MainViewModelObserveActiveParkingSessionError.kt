/*
 * Logs any error from observing the active parking session at error level, with the throwable
 * attached.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object MainViewModelObserveActiveParkingSessionError : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        Timber.e(it, "Observe active parking session error")
    }
}

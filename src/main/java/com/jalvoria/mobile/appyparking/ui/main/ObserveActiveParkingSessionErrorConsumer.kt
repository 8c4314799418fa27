/*
 * Logs errors from the active parking session icon stream through Timber at error level, with the
 * throwable attached.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object ObserveActiveParkingSessionErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Observe active parking session icon error")
    }
}

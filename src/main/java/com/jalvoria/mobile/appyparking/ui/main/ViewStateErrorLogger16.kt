/*
 * Rx error consumer that logs each Throwable through Timber at error level, with no message.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

private object ViewStateErrorLogger16 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}

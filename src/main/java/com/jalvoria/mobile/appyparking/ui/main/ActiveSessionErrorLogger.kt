/*
 * Rx error consumer that logs each Throwable it receives through Timber at error level, with a
 * fixed active-session-button message.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object ActiveSessionErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Error on Clicking Active Session Button")
    }
}

/*
 * Logs every Throwable it receives through Timber at error level, always with the same fixed
 * message.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Some error ")
    }
}

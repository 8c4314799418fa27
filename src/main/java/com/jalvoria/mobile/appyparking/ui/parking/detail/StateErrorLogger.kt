/*
 * Error consumer for the state stream that logs the throwable together with its localized message.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object StateErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) = Timber.e(
        it,
        "Some error observeState() " + it.localizedMessage + " , " + it.stackTrace
    )
}

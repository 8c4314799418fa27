/*
 * Logs any failure to fetch the server time at error level, with the throwable attached.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object MainViewModelFetchServerTimeError : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        Timber.e(it, "Fetch server time error")
    }
}

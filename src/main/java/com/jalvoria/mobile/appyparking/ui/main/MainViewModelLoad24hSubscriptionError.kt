/*
 * Logs a 24h subscription failure at debug level, passing the throwable after the message.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object MainViewModelLoad24hSubscriptionError : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        Timber.d("24h subscription error", it)
    }
}

/*
 * Logs a current-location failure as a warning tagged onCurrentLocationSelected, with its
 * throwable.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

internal object CurrentLocationErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        Timber.w(error, "onCurrentLocationSelected")
    }
}

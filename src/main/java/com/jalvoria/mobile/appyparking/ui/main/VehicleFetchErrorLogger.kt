/*
 * Error consumer that logs each throwable, with its stack trace, at error level through Timber.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

object VehicleFetchErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Some error fetching vehicles from Local DB")
    }
}

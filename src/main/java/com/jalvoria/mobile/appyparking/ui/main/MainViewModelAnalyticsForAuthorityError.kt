/*
 * Logs, at error level and with the throwable attached, any failure to fetch the authority for the
 * current location.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object MainViewModelAnalyticsForAuthorityError : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Timber.e(it, "Couldnt fetch Authority for current location")
    }
}

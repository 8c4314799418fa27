/*
 * Error consumer that logs failures of the expiry reminder duration stream at error level.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ExpiryReminderDurationErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) = Timber.e("Some error on observableExpiryReminderDuration ", it)
}

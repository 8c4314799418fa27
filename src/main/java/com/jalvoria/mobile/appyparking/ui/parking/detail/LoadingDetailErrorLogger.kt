/*
 * Error consumer that logs failures while loading the session details at error level.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object LoadingDetailErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) = Timber.e("Loading detail error", it)
}

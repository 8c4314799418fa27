/*
 * Logs any error from the bottom sheet state stream through Timber at error level, with the
 * throwable attached.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object BottomSheetStateErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "Error observeBottomSheetState(), ")
    }
}

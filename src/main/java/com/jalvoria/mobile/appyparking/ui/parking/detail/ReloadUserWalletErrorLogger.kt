/*
 * Error consumer that logs the throwable at error level when refreshing the user wallet fails.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ReloadUserWalletErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "reloadUserWallet error")
    }
}

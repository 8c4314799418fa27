/*
 * Error consumer that logs the throwable at error level when reloading the default vehicle fails.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

object ReloadDefaultVehicleErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it, "reloadDefaultVehicle error")
    }
}

/*
 * Runs the given fail action for any error, without reading the throwable's content.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer

class MainViewModelFetchBayOperatingHoursErrorHandler(
    private val failAction: () -> Unit
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {

        failAction()
    }
}

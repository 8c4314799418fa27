/*
 * Accepts the fetched server time and does nothing further with it.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer
import org.joda.time.DateTime

object MainViewModelFetchServerTimeSuccess : Consumer<DateTime> {

    override fun accept(it: DateTime) {}
}

/*
 * RxJava error consumer that discards every throwable it receives without any action.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer

object ContentCardsErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Errors are ignored
    }
}

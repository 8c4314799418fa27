/*
 * Rx error consumer that ignores the Throwable and starts the held intent unchanged through the
 * activity's searchPlaceLauncher.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import io.reactivex.rxjava3.functions.Consumer

internal class SearchPlaceFallbackConsumer constructor(private val activity: MainActivity, private val intent: Intent) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.searchPlaceLauncher.launch(intent)
    }
}

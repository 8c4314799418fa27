/*
 * Rx consumer that takes a set of authority strings, stores it in the held intent as an extra,
 * then starts that intent through the activity's searchPlaceLauncher.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import io.reactivex.rxjava3.functions.Consumer

internal class AuthoritiesLaunchConsumer constructor(private val intent: Intent, private val activity: MainActivity) : Consumer<Set<String>> {
    override fun accept(authorities: Set<String>) {
        // The set is copied into an ArrayList because the extra takes a list, and a later call
        // replaces the earlier value under the same key.
        intent.putStringArrayListExtra("extra-authorities", ArrayList(authorities))
        activity.searchPlaceLauncher.launch(intent)
    }
}

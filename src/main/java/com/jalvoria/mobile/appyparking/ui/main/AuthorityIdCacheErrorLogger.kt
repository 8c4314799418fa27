/*
 * Logs, at error level and with the throwable attached, a failure to cache the session's
 * AuthorityId.
 */
package com.jalvoria.mobile.appyparking.ui.main

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

internal object AuthorityIdCacheErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        Timber.e(it, "Error caching AuthorityId for the session")
    }
}

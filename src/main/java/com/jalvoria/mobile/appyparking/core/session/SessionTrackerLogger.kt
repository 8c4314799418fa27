package com.jalvoria.mobile.appyparking.core.session

import timber.log.Timber
import vit.khudenko.android.sessiontracker.SessionTracker

/**
 * Sends the session tracker's log lines to Timber under the tracker's tag.
 */
internal class SessionTrackerLogger : SessionTracker.Logger {

    override fun d(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }

    override fun w(tag: String, message: String) {
        Timber.tag(tag).w(message)
    }

    override fun e(tag: String, message: String) {
        Timber.tag(tag).e(message)
    }
}

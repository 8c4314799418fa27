package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionTracker

/**
 * Sealed class for a wrapper around the [SessionTracker.Listener] events
 * which are interesting in the context of user session lifecycle
 */
sealed class UserSessionStateEvent {

    /**
     * "Source" [SessionTracker]
     */
    abstract val sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>
}

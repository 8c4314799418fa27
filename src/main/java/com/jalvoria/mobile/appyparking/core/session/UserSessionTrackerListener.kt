/*
 * Turns session tracker listener callbacks into UserSessionStateEvent objects and hands each to
 * the single handler given at construction. Each callback wraps its arguments as received in the
 * matching event type, so callers deal with one stream of events instead of implementing five
 * methods. No state is kept between calls, and events arrive in whatever order the tracker invokes
 * the callbacks.
 */
package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

/**
 * The handler runs inside each callback, so a slow or throwing handler affects the tracker call
 * that triggered it.
 */
internal class UserSessionTrackerListener(private val eventHandler: (UserSessionStateEvent) -> Unit) :
    SessionTracker.Listener<UserSessionTrackingEvent, UserSessionTrackingState> {

    override fun onSessionTrackerInitialized(
        sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
        sessionRecords: List<SessionRecord<UserSessionTrackingState>>
    ) {
        eventHandler(UserSessionTrackerInitialized(sessionTracker, sessionRecords))
    }

    override fun onSessionTrackingStarted(
        sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
        sessionRecord: SessionRecord<UserSessionTrackingState>
    ) {
        val (userId, state) = sessionRecord
        eventHandler(UserSessionTrackingStarted(sessionTracker, sessionRecord))
    }

    override fun onSessionTrackingStopped(
        sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
        sessionRecord: SessionRecord<UserSessionTrackingState>
    ) {
        val (userId, state) = sessionRecord
        eventHandler(UserSessionTrackingStopped(sessionTracker, sessionRecord))
    }

    override fun onSessionStateChanged(
        sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
        sessionRecord: SessionRecord<UserSessionTrackingState>,
        oldState: UserSessionTrackingState
    ) {
        val (userId, state) = sessionRecord
        // oldState travels next to the record so the handler can compare it with the record's
        // current state.
        eventHandler(UserSessionStateChanged(sessionTracker, sessionRecord, oldState))
    }

    override fun onAllSessionsTrackingStopped(
        sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
        sessionRecords: List<SessionRecord<UserSessionTrackingState>>
    ) {
        eventHandler(AllUserSessionsTrackingStopped(sessionTracker, sessionRecords))
    }
}

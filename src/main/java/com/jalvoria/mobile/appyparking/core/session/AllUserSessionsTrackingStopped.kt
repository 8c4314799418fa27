/*
 * A UserSessionStateEvent data class that pairs the session tracker with a list of its session
 * records.
 */
package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

internal data class AllUserSessionsTrackingStopped(
    override val sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
    val sessionRecords: List<SessionRecord<UserSessionTrackingState>>
) : UserSessionStateEvent()

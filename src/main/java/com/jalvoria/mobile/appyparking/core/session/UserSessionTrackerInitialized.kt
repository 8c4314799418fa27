package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

/**
 * Event which is called when [sessionTracker] is initialized
 *
 * @property sessionRecords list of initialized user session records
 */
data class UserSessionTrackerInitialized(
    override val sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
    val sessionRecords: List<SessionRecord<UserSessionTrackingState>>
) : UserSessionStateEvent()

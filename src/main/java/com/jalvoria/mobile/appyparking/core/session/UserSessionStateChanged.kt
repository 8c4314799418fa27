package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

/**
 * Event which is called when a user session lifecycle state has changed
 *
 * @property sessionTracker associated [SessionTracker] instance
 * @property sessionRecord user session record
 * @property oldState old state of this user session lifecycle
 */
data class UserSessionStateChanged(
    override val sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
    val sessionRecord: SessionRecord<UserSessionTrackingState>,
    val oldState: UserSessionTrackingState
) : UserSessionStateEvent()

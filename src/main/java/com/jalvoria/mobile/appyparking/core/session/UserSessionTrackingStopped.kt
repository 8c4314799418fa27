/*
 * Immutable event value that pairs a SessionTracker, overriding the parent's tracker property,
 * with one SessionRecord of UserSessionTrackingState.
 */
package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.SessionRecord
import vit.khudenko.android.sessiontracker.SessionTracker

data class UserSessionTrackingStopped(
    override val sessionTracker: SessionTracker<UserSessionTrackingEvent, UserSessionTrackingState>,
    val sessionRecord: SessionRecord<UserSessionTrackingState>
) : UserSessionStateEvent()

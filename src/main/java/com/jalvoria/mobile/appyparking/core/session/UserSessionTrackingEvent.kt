package com.jalvoria.mobile.appyparking.core.session

/**
 * Enum which represents user session lifecycle events in [SessionTracker]
 */
enum class UserSessionTrackingEvent {
    /**
     * Per USER_SESSION_TRACKING_STATE_TRANSITIONS, LOGIN moves INACTIVE to ACTIVE and LOGOUT moves
     * ACTIVE to INACTIVE.
     */
    LOGIN,
    LOGOUT
}

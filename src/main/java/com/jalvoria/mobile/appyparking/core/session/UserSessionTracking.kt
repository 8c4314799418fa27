package com.jalvoria.mobile.appyparking.core.session

import vit.khudenko.android.sessiontracker.Transition

/**
 * User session lifecycle state transitions
 */
val USER_SESSION_TRACKING_STATE_TRANSITIONS = listOf(
    Transition(
        UserSessionTrackingEvent.LOGIN,
        listOf(UserSessionTrackingState.INACTIVE, UserSessionTrackingState.ACTIVE)
    ),
    Transition(
        UserSessionTrackingEvent.LOGOUT,
        listOf(UserSessionTrackingState.ACTIVE, UserSessionTrackingState.INACTIVE)
    )
)

/**
 * This is an alias, not a distinct type, so any String is accepted where UserId is expected.
 * getUserId returns the same string unchanged.
 */
typealias UserId = String

/**
 * Obtain [UserId] object from a raw user id string.
 * [UserId] makes id to be of some type which might be nicer than a simple [String] one.
 *
 * @receiver raw user id string
 *
 * @return [UserId] object
 */
internal fun String.getUserId(): UserId = this

/**
 * Obtain [UserId] object from a raw user id string, e.g. the id of a user session Koin scope.
 */
@JvmName("getUserIdOf")
internal fun getUserId(rawUserId: String): UserId = rawUserId.getUserId()

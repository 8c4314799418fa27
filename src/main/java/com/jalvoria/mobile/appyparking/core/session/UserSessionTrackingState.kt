/*
 * Two-value state type used as the state parameter of SessionTracker and its records.
 */
package com.jalvoria.mobile.appyparking.core.session

enum class UserSessionTrackingState {

    INACTIVE,

    ACTIVE;

}

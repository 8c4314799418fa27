/*
 * Lists the outcomes of a successful authentication, and AuthenticationActivity maps each of the
 * five to its next screen.
 */
package com.jalvoria.mobile.appyparking.ui.authentication

sealed class AuthenticationState {
    object EmailVerification : AuthenticationState()
    object GdprAcceptance : AuthenticationState()

    data class LogIn(val showParkingPref: Boolean) : AuthenticationState()
    data class StartUserTrial(val showGdprAcceptance: Boolean) : AuthenticationState()
    object TrialNotGranted : AuthenticationState()
}

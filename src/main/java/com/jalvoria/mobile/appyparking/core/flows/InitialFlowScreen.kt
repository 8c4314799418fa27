/*
 * Models the initial-flow screens as a sealed hierarchy, so a when over them can be exhaustive;
 * fixed screens are singleton objects, while screens that vary carry their options as data-class
 * fields.
 */
package com.jalvoria.mobile.appyparking.core.flows

sealed class InitialFlowScreen {
    object Gdpr : InitialFlowScreen()
    object Welcome : InitialFlowScreen()
    object Benefits : InitialFlowScreen()
    data class Authentication(
        val allowSignUp: Boolean = true,
        val createAccountReminder: Boolean = false,
        val isExistingAccount: Boolean = false,
        val lockBackButton: Boolean = false
    ) : InitialFlowScreen()

    data class TrialOptInOffer(val isExistingAccount: Boolean = false) : InitialFlowScreen()
    object TrialNotGranted : InitialFlowScreen()
    object EmailVerification : InitialFlowScreen()
    object ParkingPreference : InitialFlowScreen()
    object CreateAccountReminder : InitialFlowScreen()
    /**
     * The default null means Main carries no deep-link action.
     */
    data class Main(val deeplinkAction: String? = null) : InitialFlowScreen()
}

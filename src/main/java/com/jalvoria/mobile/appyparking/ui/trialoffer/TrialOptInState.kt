/*
 * These are the states the trial opt-in screen moves through; only Finished carries data, namely
 * the initial-flow screen to open next.
 */
package com.jalvoria.mobile.appyparking.ui.trialoffer

import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen

sealed class TrialOptInState {
    object Initial : TrialOptInState()

    object Loading : TrialOptInState()

    object Success : TrialOptInState()

    object Failure : TrialOptInState()

    data class Finished(val initialFlowScreen: InitialFlowScreen) :
        TrialOptInState()
}

/*
 * Startup outcome: either the next initial screen to show, or the configuration alert flow.
 */
package com.jalvoria.mobile.appyparking.ui.startup

import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen

sealed class FlowState {
    data class NextScreen(val initialFlowScreen: InitialFlowScreen) : FlowState()
    object ConfigurationAlertFlow : FlowState()
}

/*
 * Sends the location-settings-check-done event to the state machine the listener returns at call
 * time, not to one captured earlier.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.location.Flow

internal class StateMachineLocationCheckDoneAction(
    private val listener: StartFlowLocationCheckStateMachineListener
): Function0<Unit> {
    override fun invoke() {
        listener.stateMachine()
            .consumeEvent(Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
    }
}

/*
 * Runs as a no-argument callback that sends the location-settings-check-done event to the
 * activity's app-start state machine.
 */
package com.jalvoria.mobile.appyparking.ui.main

import com.jalvoria.mobile.appyparking.ui.main.location.Flow

internal class ActivityLocationCheckDoneAction(
    private val activity: MainActivity
): Function0<Unit> {
    override fun invoke() {
        activity.appStartFlowLocationCheckStateMachine
            .consumeEvent(Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
    }
}

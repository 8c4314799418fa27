/*
 * Reports the location settings check as done to the activity's app-start state machine from an
 * activity result callback.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.activity.result.ActivityResult
import com.jalvoria.mobile.appyparking.ui.main.location.Flow

internal class ActivityResultLocationCheckDoneListener(
    private val activity: MainActivity
): Function1<ActivityResult, Unit> {
    /**
     * The ActivityResult is ignored, so every result code sends the same done event.
     */
    override fun invoke(result: ActivityResult) {
        activity.appStartFlowLocationCheckStateMachine
            .consumeEvent(Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
    }
}

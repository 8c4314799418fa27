/*
 * Builds the two location-check state machines, app-start and regular, from their initial states
 * and fixed transition tables. Each table entry maps an event to a state path: the first state is
 * where the event is accepted, and the machine then steps through every later state in order.
 * Listeners see each step, which is how LocationAccessResolutionStateMachineListener runs work in
 * intermediate states such as HANDLING_PERMISSION_DENIAL. An event may appear more than once when
 * it is accepted in different starting states.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

import vit.khudenko.android.fsm.StateMachine

object LocationCheckUtils {

  /**
   * initialState lets a restored machine resume mid-flow instead of restarting at INITIAL.
   */
  fun createStateMachineForAppStartFlow(
    initialState: Flow.AppStart.State,
  ): StateMachine<Flow.AppStart.Event, Flow.AppStart.State> = StateMachine.Builder<
    Flow.AppStart.Event,
    Flow.AppStart.State,
    >()
    .setInitialState(initialState)
    .apply {
      addTransitionsForAppStartFlow()
    }
    .build()

  fun createStateMachineForRegularFlow(
    initialState: Flow.Regular.State,
  ): StateMachine<Flow.Regular.Event, Flow.Regular.State> = StateMachine.Builder<
    Flow.Regular.Event,
    Flow.Regular.State,
    >()
    .setInitialState(initialState)
    .apply {
      addTransitionsForRegularFlow()
    }
    .build()
}

/**
 * App-start paths: a denial passes HANDLING_PERMISSION_DENIAL and stops at INITIAL_PREFS, a grant
 * goes on to CHECKING_LOCATION_SETTINGS, and FINALISE_INIT moves INITIAL_PREFS to DONE. START from
 * DONE enters RESTARTED, which FINALISE_RESTART returns to DONE.
 */
internal fun StateMachine.Builder<Flow.AppStart.Event, Flow.AppStart.State>.addTransitionsForAppStartFlow() {
    addTransitions(
    Flow.AppStart.Event.START to listOf(
        Flow.AppStart.State.INITIAL,
        Flow.AppStart.State.CHECKING_PERMISSIONS
    ),
    Flow.AppStart.Event.CHECK_LOCATION_SETTINGS to listOf(
        Flow.AppStart.State.CHECKING_PERMISSIONS,
        Flow.AppStart.State.CHECKING_LOCATION_SETTINGS
    ),
    Flow.AppStart.Event.REQUEST_PERMISSION_FROM_SYSTEM to listOf(
        Flow.AppStart.State.CHECKING_PERMISSIONS,
        Flow.AppStart.State.REQUESTING_SYSTEM_FOR_PERMISSIONS
    ),
    Flow.AppStart.Event.PERMISSION_DENIED to listOf(
        Flow.AppStart.State.REQUESTING_SYSTEM_FOR_PERMISSIONS,
        Flow.AppStart.State.HANDLING_PERMISSION_DENIAL,
        Flow.AppStart.State.INITIAL_PREFS
    ),
    Flow.AppStart.Event.PERMISSION_GRANTED to listOf(
        Flow.AppStart.State.REQUESTING_SYSTEM_FOR_PERMISSIONS,
        Flow.AppStart.State.HANDLING_PERMISSION_GRANTED,
        Flow.AppStart.State.CHECKING_LOCATION_SETTINGS
    ),
    Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE to listOf(
        Flow.AppStart.State.CHECKING_LOCATION_SETTINGS,
        Flow.AppStart.State.INITIAL_PREFS
    ),
    Flow.AppStart.Event.START to listOf(
        Flow.AppStart.State.DONE,
        Flow.AppStart.State.RESTARTED
    ),
    Flow.AppStart.Event.FINALISE_RESTART to listOf(
        Flow.AppStart.State.RESTARTED,
        Flow.AppStart.State.DONE
    ),
    Flow.AppStart.Event.FINALISE_INIT to listOf(
        Flow.AppStart.State.INITIAL_PREFS,
        Flow.AppStart.State.DONE
    )
)
}

/**
 * Regular-flow paths: a system denial passes HANDLING_PERMISSION_DENIAL and ends at
 * SHOWING_MISSING_PERMISSION_DIALOG. After app settings, a denial ends at DONE, which the listener
 * reports as failure. Both grant paths pass HANDLING_PERMISSION_GRANTED and end at
 * CHECKING_LOCATION_SETTINGS. START is accepted in INITIAL and in DONE, so a finished flow can be
 * run again.
 */
internal fun StateMachine.Builder<Flow.Regular.Event, Flow.Regular.State>.addTransitionsForRegularFlow() {
    // PERMISSION_DENIED and PERMISSION_GRANTED each have two entries, one from
    // REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION and one from
    // HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS, and the current state decides which path runs.
    addTransitions(
    Flow.Regular.Event.START to listOf(
        Flow.Regular.State.INITIAL,
        Flow.Regular.State.CHECKING_LOCATION_PERMISSION
    ),
    Flow.Regular.Event.CHECK_LOCATION_SETTINGS to listOf(
        Flow.Regular.State.CHECKING_LOCATION_PERMISSION,
        Flow.Regular.State.CHECKING_LOCATION_SETTINGS
    ),
    Flow.Regular.Event.SHOW_MISSING_PERMISSION_DIALOG to listOf(
        Flow.Regular.State.CHECKING_LOCATION_PERMISSION,
        Flow.Regular.State.SHOWING_MISSING_PERMISSION_DIALOG
    ),
    Flow.Regular.Event.REQUEST_PERMISSION_FROM_SYSTEM to listOf(
        Flow.Regular.State.CHECKING_LOCATION_PERMISSION,
        Flow.Regular.State.REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION
    ),
    Flow.Regular.Event.PERMISSION_DENIED to listOf(
        Flow.Regular.State.REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION,
        Flow.Regular.State.HANDLING_PERMISSION_DENIAL,
        Flow.Regular.State.SHOWING_MISSING_PERMISSION_DIALOG
    ),
    Flow.Regular.Event.PERMISSION_GRANTED to listOf(
        Flow.Regular.State.REQUESTING_SYSTEM_FOR_LOCATION_PERMISSION,
        Flow.Regular.State.HANDLING_PERMISSION_GRANTED,
        Flow.Regular.State.CHECKING_LOCATION_SETTINGS
    ),
    Flow.Regular.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE to listOf(
        Flow.Regular.State.CHECKING_LOCATION_SETTINGS,
        Flow.Regular.State.DONE
    ),
    Flow.Regular.Event.MISSING_PERMISSION_DIALOG_ACCEPTED to listOf(
        Flow.Regular.State.SHOWING_MISSING_PERMISSION_DIALOG,
        Flow.Regular.State.SHOWING_APP_SYSTEM_SETTINGS
    ),
    Flow.Regular.Event.MISSING_PERMISSION_DIALOG_REJECTED to listOf(
        Flow.Regular.State.SHOWING_MISSING_PERMISSION_DIALOG,
        Flow.Regular.State.HANDLING_MISSING_PERMISSION_DIALOG_REJECTED,
        Flow.Regular.State.DONE
    ),
    Flow.Regular.Event.HANDLE_USER_BACK_FROM_APP_SYSTEM_SETTINGS to listOf(
        Flow.Regular.State.SHOWING_APP_SYSTEM_SETTINGS,
        Flow.Regular.State.HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS
    ),
    Flow.Regular.Event.PERMISSION_DENIED to listOf(
        Flow.Regular.State.HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS,
        Flow.Regular.State.HANDLING_PERMISSION_DENIAL,
        Flow.Regular.State.DONE
    ),
    Flow.Regular.Event.PERMISSION_GRANTED to listOf(
        Flow.Regular.State.HANDLING_USER_BACK_FROM_APP_SYSTEM_SETTINGS,
        Flow.Regular.State.HANDLING_PERMISSION_GRANTED,
        Flow.Regular.State.CHECKING_LOCATION_SETTINGS
    ),
    Flow.Regular.Event.START to listOf(
        Flow.Regular.State.DONE,
        Flow.Regular.State.CHECKING_LOCATION_PERMISSION
    )
)
}

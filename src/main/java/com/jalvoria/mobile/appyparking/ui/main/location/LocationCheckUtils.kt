package com.jalvoria.mobile.appyparking.ui.main.location

import vit.khudenko.android.fsm.StateMachine

/**
 * Builds the state machines for the app-start and regular flows. Taking the initial state as a
 * parameter lets a restored state resume where it stopped.
 */
object LocationCheckUtils {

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

  /**
   * Used when restoring, so initialState may be any saved Flow.Regular.State and not just INITIAL.
   */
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

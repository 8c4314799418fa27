/*
 * Pairs one regular-flow state machine for a ResolutionType with the listener that acts on its
 * states, and carries both through saved instance state. Factory.create reads the saved machine
 * state from the Bundle, builds the machine in that state, gets a listener from the listener
 * factory (which restores its own resolution context from the same Bundle) and attaches it.
 * saveState writes the current state and the listener's context back, so a later Factory can
 * rebuild the pair.
 */
package com.jalvoria.mobile.appyparking.ui.main.location

import android.os.Build
import android.os.Bundle
import vit.khudenko.android.fsm.StateMachine

class LocationAccessResolutionStateMachineInfo(
    val resolutionType: ResolutionType,
    val stateMachine: StateMachine<Flow.Regular.Event, Flow.Regular.State>,
    val stateMachineListener: LocationAccessResolutionStateMachineListener,
) {

    /**
     * Both entries are keyed by the resolution type's name, so machines for different types can
     * share one Bundle without overwriting each other.
     */
    fun saveState(outState: Bundle) {
        outState.putSerializable(
            buildStateMachineStateKey(resolutionType),
            stateMachine.currentState,
        )

        outState.putParcelable(
            buildResolutionFlowContextKey(resolutionType),
            stateMachineListener.resolutionFlowContext,
        )
    }

    class Factory(
        private val stateMachineListenerFactory: LocationAccessResolutionStateMachineListener.Factory,
        private val savedInstanceState: Bundle?,
    ) {

        fun create(resolutionType: ResolutionType): LocationAccessResolutionStateMachineInfo {
            // Falls back to INITIAL when there is no Bundle, no entry under the key, or an entry
            // of another type.
            val state =
                savedInstanceState?.let {
                    val key = buildStateMachineStateKey(resolutionType)
                    val savedState: Flow.Regular.State? =
                        if (Build.VERSION.SDK_INT >= 33) {
                            it.getSerializable(key, Flow.Regular.State::class.java)
                        } else {
                            it.getSerializable(key) as? Flow.Regular.State
                        }
                    savedState ?: Flow.Regular.State.INITIAL
                } ?: Flow.Regular.State.INITIAL

            val fsm: StateMachine<Flow.Regular.Event, Flow.Regular.State> =
                LocationCheckUtils.createStateMachineForRegularFlow(state)

            val listener = stateMachineListenerFactory.create(
                resolutionType,
                fsm,
            )

            fsm.addListener(listener)

            return LocationAccessResolutionStateMachineInfo(
                resolutionType = resolutionType,
                stateMachine = fsm,
                stateMachineListener = listener,
            )
        }
    }

    companion object {
        private const val TAG = "LocationAccessResolutionStateMachineInfo"

        private const val STATE_KEY_LOCATION_RESOLUTION_FSM_STATE =
            "${TAG}_state_key_location_resolution_fsm_state"

        private const val STATE_KEY_LOCATION_RESOLUTION_CONTEXT =
            "${TAG}_state_key_location_resolution_context"

        /**
         * For a constant named A this yields the FSM-state prefix followed by "-A";
         * buildResolutionFlowContextKey follows the same pattern.
         */
        private fun buildStateMachineStateKey(
            resolutionType: ResolutionType,
        ): String = "${STATE_KEY_LOCATION_RESOLUTION_FSM_STATE}-${resolutionType.name}"

        fun buildResolutionFlowContextKey(
            resolutionType: ResolutionType,
        ): String = "${STATE_KEY_LOCATION_RESOLUTION_CONTEXT}-${resolutionType.name}"
    }
}

package com.jalvoria.mobile.appyparking.core.session

import org.koin.core.scope.Scope

/**
 * @property id - Session (aka "User Session") ID.
 *
 * @property state - Session State: [State.Active] or [State.Inactive], see the descriptions
 * for the states in place.
 */
internal data class UserSession(
    val id: String,
    val state: State
) {

    sealed class State {

        /**
         * Session is active.
         *
         * @property koinScope - A special [Scope] used by Koin for Dependency Injection.
         * It must not be closed, and its ID must match the session ID.
         */
        data class Active(val koinScope: Scope) : State() {
            /**
             * An Active state can never wrap a closed scope; construction throws
             * IllegalArgumentException.
             */
            init {
                require(!koinScope.closed) { "koinScope must not be closed, scope ID: ${koinScope.id}" }
            }
        }

        /**
         * Session is inactive.
         */
        object Inactive : State()
    }

    init {
        // An Active session's scope ID must equal the session ID, otherwise construction throws.
        when (state) {
            is State.Active -> require(state.koinScope.id == id) {
                "koinScope ID ${state.koinScope.id} does not match session id $id"
            }
            State.Inactive -> { /* Do Nothing */ }
        }
    }
}

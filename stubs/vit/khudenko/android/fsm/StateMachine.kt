// Small working replacement for the vit.khudenko.android.fsm state machine (not served here), written
// from the app's callers: Builder (setInitialState, addTransitions(event to statePath), build),
// consumeEvent, listeners, currentState/state properties and saving/restoring through a Bundle memento.
package vit.khudenko.android.fsm

import android.os.Bundle
import java.io.Serializable

class StateMachine<Event : Enum<Event>, State : Enum<State>> private constructor(
    initialState: State,
    private val transitions: List<Pair<Event, List<State>>>,
) {

    /** Told of every step of a state path, in order. */
    fun interface Listener<State> {
        fun onStateChanged(oldState: State, newState: State)
    }

    class Builder<Event : Enum<Event>, State : Enum<State>> {
        private var initialState: State? = null
        private val transitions = mutableListOf<Pair<Event, List<State>>>()

        fun setInitialState(state: State): Builder<Event, State> = apply { initialState = state }

        /** Each pair: the event, and the state path it takes (accepted in the first state, ends in the last). */
        fun addTransitions(vararg transitions: Pair<Event, List<State>>): Builder<Event, State> = apply {
            transitions.forEach { (event, path) ->
                require(path.size >= 2) { "state path of $event must have at least 2 states" }
                this.transitions.add(event to path.toList())
            }
        }

        fun build(): StateMachine<Event, State> =
            StateMachine(requireNotNull(initialState) { "initial state is not set" }, transitions.toList())
    }

    private val listeners = mutableListOf<Listener<State>>()

    var currentState: State = initialState
        private set

    val state: State get() = currentState

    fun addListener(listener: Listener<State>) {
        synchronized(listeners) { if (!listeners.contains(listener)) listeners.add(listener) }
    }

    fun removeListener(listener: Listener<State>) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Moves along the state path of the transition for [event] that starts in the current state and
     * tells the listeners of each step; returns false (no change) when there is none. A listener may
     * consume another event; the outer path then stops where that left the machine.
     */
    fun consumeEvent(event: Event): Boolean {
        val path = synchronized(this) {
            transitions.firstOrNull { (e, p) -> e == event && p.first() == currentState }?.second
        } ?: return false
        for (i in 1 until path.size) {
            val oldState = path[i - 1]
            val newState = path[i]
            synchronized(this) {
                if (currentState != oldState) return true
                currentState = newState
            }
            synchronized(listeners) { listeners.toList() }.forEach { it.onStateChanged(oldState, newState) }
        }
        return true
    }

    fun saveToMemento(): Bundle = Bundle().apply { putSerializable(KEY_STATE, currentState as Serializable) }

    /** Sets the saved state back, telling no listener. */
    fun restoreFromMemento(memento: Bundle) {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val saved = memento.getSerializable(KEY_STATE) as? State ?: return
        synchronized(this) { currentState = saved }
    }

    override fun toString(): String = "StateMachine(currentState=$currentState)"

    private companion object {
        const val KEY_STATE = "vit.khudenko.android.fsm.StateMachine.state"
    }
}

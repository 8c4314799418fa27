// Small working replacement for vit.khudenko.android.sessiontracker (not served here): an event and the
// state path it moves a session along (accepted in the first state, ends in the last).
package vit.khudenko.android.sessiontracker

class Transition<Event : Enum<Event>, State : Enum<State>>(
    val event: Event,
    val statePath: List<State>,
) {
    init {
        require(statePath.size >= 2) { "statePath of $event must have at least 2 states" }
    }

    override fun toString(): String = "Transition(event=$event, statePath=$statePath)"
}

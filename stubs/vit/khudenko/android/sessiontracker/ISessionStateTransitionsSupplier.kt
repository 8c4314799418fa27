// Small working replacement for vit.khudenko.android.sessiontracker (not served here): gives the
// state transitions that apply to a session.
package vit.khudenko.android.sessiontracker

fun interface ISessionStateTransitionsSupplier<Event : Enum<Event>, State : Enum<State>> {
    fun getStateTransitions(sessionId: String): List<Transition<Event, State>>
}

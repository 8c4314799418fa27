// Small working replacement for vit.khudenko.android.sessiontracker (not served here): a tracked
// session's id and current state, as the app destructures it (`val (id, state) = record`).
package vit.khudenko.android.sessiontracker

data class SessionRecord<State : Enum<State>>(
    val sessionId: String,
    val state: State,
)

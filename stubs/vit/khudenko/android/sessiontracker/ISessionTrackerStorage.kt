// Small working replacement for vit.khudenko.android.sessiontracker (not served here): where the
// tracker keeps its session records (the app passes its SharedPreferences-backed implementation).
package vit.khudenko.android.sessiontracker

interface ISessionTrackerStorage<State : Enum<State>> {
    fun createSessionRecord(sessionRecord: SessionRecord<State>)
    fun readAllSessionRecords(): List<SessionRecord<State>>
    fun updateSessionRecord(sessionRecord: SessionRecord<State>)
    fun deleteSessionRecord(sessionId: String)
    fun deleteAllSessionRecords()
}

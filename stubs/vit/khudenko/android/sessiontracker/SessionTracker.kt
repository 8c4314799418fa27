// Small working replacement for vit.khudenko.android.sessiontracker.SessionTracker (not served here),
// written from the app's callers: tracks sessions and their states, moves a session along the state
// path of the transition its event selects, keeps every record in the given storage (so a restart
// finds them again) and tells the listener of each change.
package vit.khudenko.android.sessiontracker

/**
 * Keeps the session records in a list guarded by this object and mirrors every add, state change
 * and removal to the given storage, calling the listener only after leaving the lock. initialize
 * must come first; it loads the stored records, reports them, then untracks those already in an
 * auto-untrack state. consumeEvent takes the first supplied transition whose path starts in the
 * session's state and walks it one step at a time, writing each new record to storage. The walk
 * stops if a listener untracked the session or moved it on, and untracks on reaching an
 * auto-untrack state. Misuse is logged as an error and, in a strict mode, thrown.
 */
class SessionTracker<Event : Enum<Event>, State : Enum<State>>(
    private val sessionTrackerStorage: ISessionTrackerStorage<State>,
    private val sessionStateTransitionsSupplier: ISessionStateTransitionsSupplier<Event, State>,
    private val autoUntrackStates: Set<State>,
    private val mode: Mode,
    private val logger: Logger,
    private val logTag: String,
) {

    /** STRICT: using the tracker before [initialize], or initializing it twice, throws. VERBOSE: every operation is logged. */
    enum class Mode(val strict: Boolean, val verbose: Boolean) {
        STRICT_VERBOSE(true, true),
    }

    interface Logger {
        fun d(tag: String, message: String)
        fun w(tag: String, message: String)
        fun e(tag: String, message: String)
    }

    interface Listener<Event : Enum<Event>, State : Enum<State>> {
        fun onSessionTrackerInitialized(sessionTracker: SessionTracker<Event, State>, sessionRecords: List<SessionRecord<State>>)
        fun onSessionTrackingStarted(sessionTracker: SessionTracker<Event, State>, sessionRecord: SessionRecord<State>)
        fun onSessionTrackingStopped(sessionTracker: SessionTracker<Event, State>, sessionRecord: SessionRecord<State>)
        fun onSessionStateChanged(sessionTracker: SessionTracker<Event, State>, sessionRecord: SessionRecord<State>, oldState: State)
        fun onAllSessionsTrackingStopped(sessionTracker: SessionTracker<Event, State>, sessionRecords: List<SessionRecord<State>>)
    }

    private var listener: Listener<Event, State>? = null
    private val records = mutableListOf<SessionRecord<State>>()

    fun initialize(listener: Listener<Event, State>) {
        val initialRecords = synchronized(this) {
            if (this.listener != null) {
                misuse("initialize: already initialized")
                return
            }
            this.listener = listener
            records.clear()
            records.addAll(sessionTrackerStorage.readAllSessionRecords())
            records.toList()
        }
        verbose("initialize: records = $initialRecords")
        listener.onSessionTrackerInitialized(this, initialRecords)
        // Sessions stored in a state that is untracked automatically are let go now.
        initialRecords.filter { it.state in autoUntrackStates }.forEach { untrackSession(it.sessionId) }
    }

    fun getSessionRecords(): List<SessionRecord<State>> = synchronized(this) {
        checkInitialized("getSessionRecords")
        records.toList()
    }

    fun trackSession(sessionId: String, initialState: State) {
        val record = synchronized(this) {
            val listener = checkInitialized("trackSession") ?: return
            if (records.any { it.sessionId == sessionId }) {
                logger.w(logTag, "trackSession: session '$sessionId' is already tracked, ignored")
                return
            }
            if (initialState in autoUntrackStates) {
                logger.w(logTag, "trackSession: '$initialState' is an auto-untrack state, session '$sessionId' not tracked")
                return
            }
            SessionRecord(sessionId, initialState).also {
                sessionTrackerStorage.createSessionRecord(it)
                records.add(it)
            } to listener
        }
        verbose("trackSession: ${record.first}")
        record.second.onSessionTrackingStarted(this, record.first)
    }

    fun untrackSession(sessionId: String) {
        val record = synchronized(this) {
            val listener = checkInitialized("untrackSession") ?: return
            val found = records.firstOrNull { it.sessionId == sessionId }
            if (found == null) {
                logger.w(logTag, "untrackSession: session '$sessionId' is not tracked, ignored")
                return
            }
            records.remove(found)
            sessionTrackerStorage.deleteSessionRecord(sessionId)
            found to listener
        }
        verbose("untrackSession: ${record.first}")
        record.second.onSessionTrackingStopped(this, record.first)
    }

    /**
     * Moves the session along the state path of the transition for [event] that starts in its
     * current state; false when the session is not tracked or no transition applies.
     */
    fun consumeEvent(sessionId: String, event: Event): Boolean {
        val (path, listener) = synchronized(this) {
            val listener = checkInitialized("consumeEvent") ?: return false
            val record = records.firstOrNull { it.sessionId == sessionId }
            if (record == null) {
                logger.w(logTag, "consumeEvent: session '$sessionId' is not tracked, event $event ignored")
                return false
            }
            val transition = sessionStateTransitionsSupplier.getStateTransitions(sessionId)
                .firstOrNull { it.event == event && it.statePath.first() == record.state }
            if (transition == null) {
                verbose("consumeEvent: no transition for $event from ${record.state} (session '$sessionId')")
                return false
            }
            transition.statePath to listener
        }
        for (i in 1 until path.size) {
            val oldState = path[i - 1]
            val updated = synchronized(this) {
                val index = records.indexOfFirst { it.sessionId == sessionId }
                // Stops when a listener untracked the session or moved it on meanwhile.
                if (index < 0 || records[index].state != oldState) return true
                SessionRecord(sessionId, path[i]).also {
                    records[index] = it
                    sessionTrackerStorage.updateSessionRecord(it)
                }
            }
            verbose("consumeEvent: $event, session '$sessionId': $oldState -> ${updated.state}")
            listener.onSessionStateChanged(this, updated, oldState)
            if (updated.state in autoUntrackStates) {
                untrackSession(sessionId)
                return true
            }
        }
        return true
    }

    private fun checkInitialized(operation: String): Listener<Event, State>? {
        val current = listener
        if (current == null) misuse("$operation: the tracker must be initialized first")
        return current
    }

    private fun misuse(message: String) {
        logger.e(logTag, message)
        if (mode.strict) throw IllegalStateException(message)
    }

    private fun verbose(message: String) {
        if (mode.verbose) logger.d(logTag, message)
    }
}

/*
 * Persists the last active parking session id in SharedPreferences and keeps an in-memory set of
 * session ids whose receipt was shown; that set belongs to this instance and does not survive the
 * process.
 */
package com.jalvoria.mobile.appyparking.core.parkingsession

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Storage that keeps the id of the latest active parking session.
 */
class LastActiveParkingSessionStorage(private val prefs: SharedPreferences) {

    companion object {
        private const val KEY_LAST_ACTIVE_PARKING_ID = "last_active_parking_id"
    }

    val currentActiveId: String?
        get() = prefs.getString(KEY_LAST_ACTIVE_PARKING_ID, null)

    /**
     * Passing null removes the saved key, so currentActiveId then reads null.
     */
    fun setId(id: String?) {
        prefs.edit {
            putString(KEY_LAST_ACTIVE_PARKING_ID, id)
        }
    }

    // region Sessions Receipt Cache
    private var cacheLastSessionsReceiptsShown = mutableSetOf<String>()
    fun shownReceiptForSession(sessionId: String) {
        cacheLastSessionsReceiptsShown.add(sessionId)
    }

    fun isReceiptShownForSessionId(sessionId: String): Boolean =
        cacheLastSessionsReceiptsShown.contains(sessionId)
    // endregion
}

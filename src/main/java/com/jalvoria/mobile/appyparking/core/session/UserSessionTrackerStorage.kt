/*
 * Every change reads the whole stored array, edits it in memory and writes the full array back
 * under one key.
 */
package com.jalvoria.mobile.appyparking.core.session

import android.content.SharedPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import vit.khudenko.android.sessiontracker.ISessionTrackerStorage
import vit.khudenko.android.sessiontracker.SessionRecord

/**
 * Keeps the user session tracker's records in the given SharedPreferences as one JSON array, in
 * tracking order, so the sessions survive a restart.
 */
internal class UserSessionTrackerStorage(
    private val prefs: SharedPreferences
) : ISessionTrackerStorage<UserSessionTrackingState> {

    private companion object {
        const val KEY_SESSION_RECORDS = "session_records"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_STATE = "state"
    }

    override fun createSessionRecord(sessionRecord: SessionRecord<UserSessionTrackingState>) {
        // Removes any record with the same id before appending. Re-creating a session therefore
        // moves it to the end instead of storing it twice.
        write(readAllSessionRecords().filterNot { it.sessionId == sessionRecord.sessionId } + sessionRecord)
    }

    override fun readAllSessionRecords(): List<SessionRecord<UserSessionTrackingState>> {
        // A missing key reads as an empty array. A stored state name that UserSessionTrackingState
        // lacks makes valueOf throw.
        return JsonParser.parseString(prefs.getString(KEY_SESSION_RECORDS, null) ?: "[]")
            .asJsonArray.map {
                val json = it.asJsonObject
                SessionRecord(
                    json.get(KEY_SESSION_ID).asString,
                    UserSessionTrackingState.valueOf(json.get(KEY_STATE).asString)
                )
            }
    }

    override fun updateSessionRecord(sessionRecord: SessionRecord<UserSessionTrackingState>) {
        // Replaces the record in place and keeps the order. An id that is not stored leaves the
        // list unchanged, unlike createSessionRecord.
        write(readAllSessionRecords().map { if (it.sessionId == sessionRecord.sessionId) sessionRecord else it })
    }

    override fun deleteSessionRecord(sessionId: String) {
        write(readAllSessionRecords().filterNot { it.sessionId == sessionId })
    }

    override fun deleteAllSessionRecords() {
        // After this, readAllSessionRecords finds no key and returns an empty list.
        prefs.edit().remove(KEY_SESSION_RECORDS).apply()
    }

    private fun write(records: List<SessionRecord<UserSessionTrackingState>>) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after sees the new array.
        prefs.edit().putString(
            KEY_SESSION_RECORDS,
            JsonArray(records.size).apply {
                records.forEach { record ->
                    add(JsonObject().apply {
                        addProperty(KEY_SESSION_ID, record.sessionId)
                        /**
                         * The state is stored by enum name, which valueOf reads back.
                         */
                        addProperty(KEY_STATE, record.state.name)
                    })
                }
            }.toString()
        ).apply()
    }
}

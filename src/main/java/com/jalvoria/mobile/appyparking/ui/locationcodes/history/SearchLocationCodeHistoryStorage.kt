/*
 * Persists the location code history as one JSON string under a single key in the given
 * SharedPreferences. The companion helper builds a per-user preferences file name. Reads return an
 * empty list when nothing is stored or parsing throws, and each write replaces the whole list.
 */
package com.jalvoria.mobile.appyparking.ui.locationcodes.history

import android.content.SharedPreferences
import androidx.core.content.edit
import timber.log.Timber

class SearchLocationCodeHistoryStorage(
    private val mapper: LocationCodeHistoryItemJsonMapper,
    private val sharedPreferences: SharedPreferences
) {

    companion object {

        fun buildSharedPreferencesName(userId: String): String {
            return "location_codes_history_shared_prefs_$userId"
        }

        private const val KEY_ITEMS = "items"
    }

    fun getItems(): List<LocatioCodeHistoryItem> {
        return sharedPreferences.getString(KEY_ITEMS, null)?.let {
            try {
                mapper.fromJsonString(it)
            } catch (e: Exception) {
                Timber.e("error reading location code history items $e")
                emptyList()
            }
        } ?: emptyList()
    }

    fun setItems(items: List<LocatioCodeHistoryItem>) {
        // The edit block without commit = true applies asynchronously, but later reads through the
        // same preferences see the new value at once.
        sharedPreferences.edit {
            putString(KEY_ITEMS, mapper.toJsonString(items))
        }
    }
}

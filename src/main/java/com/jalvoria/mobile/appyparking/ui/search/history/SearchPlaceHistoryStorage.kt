/*
 * Saves and loads the place history list as one JSON string under a single SharedPreferences key,
 * using the mapper in both directions.
 */
package com.jalvoria.mobile.appyparking.ui.search.history

import android.content.SharedPreferences
import timber.log.Timber

class SearchPlaceHistoryStorage(
    private val mapper: PlaceHistoryItemJsonMapper,
    private val sharedPreferences: SharedPreferences
) {

    fun getItems(): List<PlaceHistoryItem> {
        // A missing key gives null, so history that was never saved reads as an empty list.
        val storageString = sharedPreferences.getString(KEY_ITEMS, null)
        if (storageString != null) {
            val placeHistoryItems = try {
                mapper.fromJsonString(storageString)
            } catch (e: Exception) {
                Timber.e("error reading place history items $e")
                emptyList<PlaceHistoryItem>()
            }
            return placeHistoryItems ?: emptyList()
        }
        return emptyList()
    }

    fun setItems(items: List<PlaceHistoryItem>) {
        with(sharedPreferences.edit()) {
            putString(KEY_ITEMS, mapper.toJsonString(items))
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            apply()
        }
    }

    companion object {
        /**
         * Builds a separate preferences file per user, so user "42" gets
         * "search_place_history_shared_prefs_42".
         */
        fun buildSharedPreferencesName(userId: String) = "${SHARED_PREFERENCES_NAME}_${userId}"

        private const val SHARED_PREFERENCES_NAME = "search_place_history_shared_prefs"
        private const val KEY_ITEMS = "items"
    }
}

package com.jalvoria.mobile.appyparking.domain.util

import android.content.SharedPreferences

import com.jalvoria.mobile.appyparking.doVersionMigration
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.domain.model.ActivityType
import com.google.gson.Gson

class FilterParamsStorage(
    private val gson: Gson,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * The migration reads and writes through get() and set(), so it uses the same key and defaults
     * as normal access.
     */
    init {
        sharedPreferences.doVersionMigration("migrated_to_2_3_2") {
            migrateActivityTypeId()
        }
    }

    /**
     * Returns the defaults when nothing is stored. Stored JSON without walkingDistanceMinutes gets
     * the default value, not whatever Gson leaves in the missing field.
     */
    fun get(): FilterParams {
        val json = sharedPreferences.getString(FILTER_PARAMS_KEY, null)
        return when {
            json != null -> {
                val params = gson.fromJson(json, FilterParams::class.java)
                if (json.contains("walkingDistanceMinutes")) {
                    params
                } else {
                    params.copy(walkingDistanceMinutes = DEFAULT_FILTER_PARAMS.walkingDistanceMinutes)
                }
            }
            else -> DEFAULT_FILTER_PARAMS
        }
    }

    fun getDefault() = DEFAULT_FILTER_PARAMS

    fun set(filterParams: FilterParams) {
        val json = gson.toJson(filterParams)
        sharedPreferences.edit().putString(FILTER_PARAMS_KEY, json).apply()
    }

    // Derives the activity type id from the stored vehicle type id
    private fun migrateActivityTypeId() {
        // With an empty store this yields the defaults, so the migration writes them back as
        // stored JSON.
        val currentState = get()

        val newFilterParams = currentState.copy(
            operatorContext = currentState.operatorContext.copy(
                activityTypeId = ActivityType.activityTypeIdFrom(currentState.operatorContext.vehicleTypeId)
            )
        )

        set(newFilterParams)
    }

    companion object {
        private val DEFAULT_FILTER_PARAMS = FilterParams()

        const val FILTER_PARAMS_KEY = "filter-params-key"

        /**
         * Builds the shared preferences name for the given user.
         *
         * @param userId the user for which to build the shared pref name
         * @return the shared pref name to use for the given user
         */
        fun buildSharedPreferencesName(userId: String): String {
            // For example, user "42" gives "parking_preferences_shared_prefs_42": one preferences
            // file per user.
            return "parking_preferences_shared_prefs_$userId"
        }
    }
}

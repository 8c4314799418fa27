/*
 * Hands out one private SharedPreferences file per user, named prefix_userId, so each user's
 * settings are kept apart.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesProvider(
    private val context: Context,
    private val prefsNamePrefix: String,
) {

    init {
        require(prefsNamePrefix.isNotBlank())
    }

    fun getSharedPreferences(userId: String): SharedPreferences {
        // A blank user id, like a blank prefix in init, throws IllegalArgumentException through
        // require.
        require(userId.isNotBlank())

        return context.getSharedPreferences(buildPrefsName(userId), Context.MODE_PRIVATE)
    }

    private fun buildPrefsName(userId: String): String {
        return "${prefsNamePrefix}_$userId"
    }
}

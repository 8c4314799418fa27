/*
 * Persists one UserTrial per user ID as Gson JSON in SharedPreferences, under a key built from a
 * fixed prefix and that ID.
 */
package com.jalvoria.mobile.appyparking.core.trial

import android.content.SharedPreferences
import androidx.core.content.edit
import com.jalvoria.mobile.appyparking.domain.model.trial.UserTrial
import com.google.gson.Gson

class UserTrialStorage(
    private val prefs: SharedPreferences,
    private val gson: Gson
) {

    fun getItem(userId: String): UserTrial? =
        prefs.getString(getKey(userId), null)?.let { json -> gson.fromJson(json, UserTrial::class.java) }

    /**
     * A null trial writes a null string, which SharedPreferences treats as removing the key, so
     * getItem then returns null.
     */
    fun setItem(userId: String, wallet: UserTrial?) {
        val walletJSON: String? = wallet?.let { w -> gson.toJson(w) }
        prefs.edit {
            putString(getKey(userId), walletJSON)
        }
    }

    /**
     * For example, user ID 42 gives the key user_trial_42.
     */
    private fun getKey(userId: String) = "${KEY_ITEM}_$userId"

    companion object {

        private const val KEY_ITEM = "user_trial"

    }

}

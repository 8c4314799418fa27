/*
 * Keeps each user's access token, refresh token and identity permissions in a SharedPreferences
 * instance chosen per user id by the provider. Every write uses commit(), so it finishes on the
 * calling thread and reports success as a Boolean. Permissions are stored as a string set and read
 * back as a list. Changes to them can also be watched as an Rx Observable.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

class CredentialStorage(private val sharedPreferencesProvider: SharedPreferencesProvider) {

    fun storeTokens(userId: String, accessToken: String, refreshToken: String, permissions: List<String>?): Boolean {
        return getPrefs(userId).edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .putStringSet(KEY_IDENTITY_PERMISSIONS, permissions?.toSet())
            .commit()
    }

    fun storeAccessToken(userId: String, accessToken: String): Boolean {
        return getPrefs(userId).edit().putString(KEY_ACCESS_TOKEN, accessToken).commit()
    }

    fun storeIdentityPermissions(userId: String, permissions: List<String>?): Boolean {
        return getPrefs(userId).edit().putStringSet(KEY_IDENTITY_PERMISSIONS, permissions?.toSet()).commit()
    }

    fun clear(userId: String) {
        // The Boolean result of commit() is dropped, so a failed clear goes unreported to callers.
        getPrefs(userId).edit().clear().commit()
    }

    fun getAccessToken(userId: String): String? = getPrefs(userId).getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(userId: String): String? = getPrefs(userId).getString(KEY_REFRESH_TOKEN, null)

    fun getIdentityPermissions(userId: String): List<String>? {
        return getPrefs(userId).getStringSet(KEY_IDENTITY_PERMISSIONS, null)?.toList()
    }

    /**
     * Emits only on changes made after subscription, never the current value. A removed set
     * arrives as Optional.empty().
     */
    fun observeIdentityPermissions(userId: String): Observable<Optional<List<String>>> {
        val prefs = getPrefs(userId)

        return Observable.create<Optional<List<String>>> { emitter ->

            val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                when (key) {
                    KEY_IDENTITY_PERMISSIONS -> {
                        val permissions = sharedPreferences.getStringSet(KEY_IDENTITY_PERMISSIONS, null)
                        emitter.onNext(Optional.ofNullable(permissions?.toList()))
                    }
                }
            }

            // Registering the cancellable first means disposing the subscription always
            // unregisters the listener, so no callbacks reach a disposed emitter.
            emitter.setCancellable {
                prefs.unregisterOnSharedPreferenceChangeListener(listener)
            }

            prefs.registerOnSharedPreferenceChangeListener(listener)
        }
    }

    /**
     * All reads and writes go through this, so one user's keys never touch another user's
     * preferences.
     */
    private fun getPrefs(userId: String) = sharedPreferencesProvider.getSharedPreferences(userId)

    companion object {
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_IDENTITY_PERMISSIONS = "identity_permissions"
    }
}

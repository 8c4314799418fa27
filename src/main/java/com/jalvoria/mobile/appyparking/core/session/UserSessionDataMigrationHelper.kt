/*
 * Moves user data from an older storage layout into per-user sessions, once per data model
 * version. ensureUserDataMigrated compares a version int in the default preferences with the
 * target and runs migrate only when they differ. migrate logs out the fixed anonymous ID and reads
 * tokens from the old credential preferences. If they validate, it logs that user in and copies
 * the old filter JSON into the per-user file named by FilterParamsStorage. The old files are then
 * deleted.
 */
package com.jalvoria.mobile.appyparking.core.session

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.util.DeleteSharedPreferencesHelper
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage

import java.util.Optional

import timber.log.Timber

/**
 * One-off migration of user data to the "user session data" model.
 */
internal class UserSessionDataMigrationHelper(
    private val context: Context,
    private val userSessionManager: UserSessionManager,
    private val defaultSharedPreferences: SharedPreferences,
    private val metadataTokenParser: MetadataTokenParser,
    private val deleteSharedPreferencesHelper: DeleteSharedPreferencesHelper
) {

    companion object {

        private const val V0_CREDENTIAL_SHARED_PREFERENCES = "credential_shared_preferences"
        private const val V0_KEY_ACCESS_TOKEN = "access_token"
        private const val V0_KEY_REFRESH_TOKEN = "refresh_token"

        private const val V0_ANONYMOUS_USER_ID = "anonymous_user_id"

        private const val V0_PARKING_PREFERENCES_SHARED_PREFERENCES = "filter"
        private const val V0_PARKING_PREFERENCES_PARAMS_KEY = "filter-params-key"

        private const val KEY_USER_SESSION_DATA_MODEL_VERSION = "user_session_data_model_version"
        /**
         * Changing this value makes any install whose stored version differs run migrate again on
         * the next call.
         */
        private const val TARGET_USER_SESSION_DATA_MODEL_VERSION = 1

    }

    fun ensureUserDataMigrated() {
        // A missing key reads as 0, so an install that never migrated counts as outdated (0 != 1).
        val currentUserSessionDataModelVersion = defaultSharedPreferences
            .getInt(KEY_USER_SESSION_DATA_MODEL_VERSION, 0)

        if (currentUserSessionDataModelVersion != TARGET_USER_SESSION_DATA_MODEL_VERSION) {
            // N.B. All the migration logic should be inside this IF clause.

            Timber.d("ensuring user data migrated..")

            migrate()

            // Written only after migrate returns, and with commit so it is on disk before
            // continuing. If migrate throws, the old version stays and migration is tried again
            // next time.
            defaultSharedPreferences
                .edit()
                .putInt(KEY_USER_SESSION_DATA_MODEL_VERSION, TARGET_USER_SESSION_DATA_MODEL_VERSION)
                .commit()

            Timber.d("ensured user data migrated")
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun migrate() {
        // Runs whether or not old credentials are found, before any login.
        userSessionManager.onUserLogout(V0_ANONYMOUS_USER_ID)

        val credentialSharedPreferences = context.getSharedPreferences(
            V0_CREDENTIAL_SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        )

        val userData = getUserData(credentialSharedPreferences)
        // Runs only when all three values passed the checks in getUserData.
        userData.ifPresent { nnUserData ->
            userSessionManager.onUserLogin(
                userId = nnUserData.userId,
                accessToken = nnUserData.accessToken,
                refreshToken = nnUserData.refreshToken,
                permissions = null
            )

            // Copy Parking Preferences from old to new, user-dependent shared preferences.
            val parkingPreferencesParamsJson = context
                .getSharedPreferences(V0_PARKING_PREFERENCES_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(V0_PARKING_PREFERENCES_PARAMS_KEY, null)
            // The JSON string is copied unchanged under the same key name; nothing parses or
            // checks it.
            if (parkingPreferencesParamsJson != null) {
                context
                    .getSharedPreferences(
                        FilterParamsStorage.buildSharedPreferencesName(nnUserData.userId),
                        Context.MODE_PRIVATE
                    )
                    .edit()
                    .putString(V0_PARKING_PREFERENCES_PARAMS_KEY, parkingPreferencesParamsJson)
                    .commit()
            }

            // The old filter file is deleted only on this valid-credentials path; otherwise it is
            // left in place.
            deleteSharedPreferencesHelper.deleteSharedPreferences(V0_PARKING_PREFERENCES_SHARED_PREFERENCES)
        }

        // Deleted in both cases, so absent or invalid tokens are dropped rather than retried.
        deleteSharedPreferencesHelper.deleteSharedPreferences(V0_CREDENTIAL_SHARED_PREFERENCES)
    }

    private fun getUserData(credentialSharedPreferences: SharedPreferences): Optional<UserData> {
        // Each failed check throws IllegalStateException, caught below, so any absent or blank
        // value gives an empty Optional.
        val userData = try {
            val accessToken = credentialSharedPreferences.getString(V0_KEY_ACCESS_TOKEN, null)
            checkNotNull(accessToken) { "accessToken is absent" }
            check(accessToken.isNotBlank()) { "accessToken is blank" }

            val refreshToken = credentialSharedPreferences.getString(V0_KEY_REFRESH_TOKEN, null)
            checkNotNull(refreshToken) { "refreshToken is absent" }
            check(refreshToken.isNotBlank()) { "refreshToken is blank" }

            // The user ID is the EMAIL entry parsed from the access token; a null result, or an
            // Exception thrown while parsing, also ends in an empty Optional.
            val userId = metadataTokenParser.getParsedToken(accessToken, MetadataTokenKeys.EMAIL)
            checkNotNull(userId) { "userId is absent" }
            check(userId.isNotBlank()) { "userId is blank" }

            UserData(
                userId = userId,
                accessToken = accessToken,
                refreshToken = refreshToken
            )
        } catch (th: Exception) {
            Timber.e("error migrating old user data: ${th.message}")
            null
        }

        return Optional.ofNullable(userData)
    }

    class UserData(
        val userId: String,
        val accessToken: String,
        val refreshToken: String
    )
}

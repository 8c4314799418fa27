/*
 * Persists onboarding progress in the default SharedPreferences: a boolean flag for each passed
 * screen, an existing-user marker, and a preferred next screen stored as Gson JSON.
 * ScreenFlowManager reads these values to choose screens. Writing a Main preference also sets the
 * existing-user marker, which isExistingUser combines with the filter-screen flag.
 */
package com.jalvoria.mobile.appyparking.ui.flows

import android.content.SharedPreferences
import androidx.core.content.edit

import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.google.gson.Gson

class ScreenStatusProvider(
    private val defaultSharedPreferences: SharedPreferences,
    private val gson: Gson
) {

    /**
     * True once the filter screen is passed or a Main preference has ever been stored; nothing in
     * this class clears the marker.
     */
    fun isExistingUser(): Boolean {
        return isFilterScreenPassed() || isExistingUserPref()
    }

    fun isBenefitsTourPassed(): Boolean {
        return defaultSharedPreferences.getBoolean(KEY_BENEFITS_TOUR_PASSED, false)
    }

    fun setBenefitsTourPassed() {
        // edit applies the change to disk asynchronously, though later reads in the same process
        // see it at once.
        defaultSharedPreferences.edit {
            putBoolean(KEY_BENEFITS_TOUR_PASSED, true)
        }
    }

    fun isFilterScreenPassed(): Boolean {
        // Filter-screen state lives in InitialFlowUtils extensions rather than under a key in this
        // class.
        return with(InitialFlowUtils) { defaultSharedPreferences.isFilterScreenPassed() }
    }

    fun setFilterScreenPassed(isPassed: Boolean = true) {
        with(InitialFlowUtils) { defaultSharedPreferences.setFilterScreenPassed(isPassed) }
    }

    fun isTrialOfferPassed(): Boolean {
        return defaultSharedPreferences.getBoolean(KEY_TRIAL_OPTIN_OFFER_SCREEN_PASSED, false)
    }

    /**
     * Accepts false so logout can reset the offer, unlike the one-way setters for the tour and
     * trial-not-granted screens.
     */
    fun setTrialOfferPassed(isPassed: Boolean = true) {
        defaultSharedPreferences.edit {
            putBoolean(KEY_TRIAL_OPTIN_OFFER_SCREEN_PASSED, isPassed)
        }
    }

    fun isTrialNotGrantedPassed(): Boolean {
        return defaultSharedPreferences.getBoolean(KEY_TRIAL_NOT_GRANTED_SCREEN_PASSED, false)
    }

    fun setTrialNotGrantedPassed() {
        defaultSharedPreferences.edit {
            putBoolean(KEY_TRIAL_NOT_GRANTED_SCREEN_PASSED, true)
        }
    }

    private fun isExistingUserPref(): Boolean {
        return defaultSharedPreferences.getBoolean(KEY_IS_EXISTING_USER, false)
    }

    private fun setExistingUser() {
        defaultSharedPreferences.edit {
            putBoolean(KEY_IS_EXISTING_USER, true)
        }
    }

    // Stored as JSON; unreadable or missing state yields null
     var preferNextScreenOnLaunch: InitialFlowScreen?
        get() = runCatching {
            defaultSharedPreferences.getString(KEY_INITIAL_FLOW_SCREEN_STATE, null)
                ?.let { gson.fromJson(it, InitialFlowScreen::class.java) }
        }.getOrNull()
        internal set(value) {
            defaultSharedPreferences.edit {
                // A null value is written as a null string, which SharedPreferences treats as
                // removing the key, so the getter then returns null.
                val json = value?.let { gson.toJson(value) }
                putString(KEY_INITIAL_FLOW_SCREEN_STATE, json)
            }

            if (value is InitialFlowScreen.Main) setExistingUser()
        }

    /**
     * Only the trial-offer key is visible outside this class.
     */
    companion object {
        private const val KEY_BENEFITS_TOUR_PASSED = "benefits_tour_passed"
        private const val KEY_TRIAL_NOT_GRANTED_SCREEN_PASSED = "trial_not_granted_passed"
        private const val KEY_IS_EXISTING_USER = "is_existing_user"
        private const val KEY_INITIAL_FLOW_SCREEN_STATE = "initial_flow_screen_state"
        private const val KEY_TRIAL_GRANTED_SCREEN_PASSED = "trial_granted_passed"
        const val KEY_TRIAL_OPTIN_OFFER_SCREEN_PASSED = "trial_offer_passed"
    }
}

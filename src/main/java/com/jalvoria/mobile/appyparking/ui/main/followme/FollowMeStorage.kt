/*
 * Persists the two follow-me confirmation opt-outs in SharedPreferences. Each getter defaults to
 * false, so the dialog shows until the matching setter writes true, and nothing here clears the
 * flags.
 */
package com.jalvoria.mobile.appyparking.ui.main.followme

import android.content.SharedPreferences

import androidx.core.content.edit

class FollowMeStorage(private val pref: SharedPreferences) {

    fun shouldStartAnyway(): Boolean = pref.getBoolean(KEY_DO_NOT_SHOW_CONFIRM_START_AGAIN, false)

    fun setDoNotShowConfirmStartAgain() {
        // The edit extension applies asynchronously by default.
        pref.edit { putBoolean(KEY_DO_NOT_SHOW_CONFIRM_START_AGAIN, true) }
    }

    fun shouldStopAnyway(): Boolean = pref.getBoolean(KEY_DO_NOT_SHOW_CONFIRM_STOP_AGAIN, false)

    fun setDoNotShowConfirmStopAgain() {
        pref.edit { putBoolean(KEY_DO_NOT_SHOW_CONFIRM_STOP_AGAIN, true) }
    }

    companion object {
        private const val KEY_DO_NOT_SHOW_CONFIRM_START_AGAIN = "do_not_show_confirm_start_follow_me"
        private const val KEY_DO_NOT_SHOW_CONFIRM_STOP_AGAIN = "do_not_show_confirm_stop_follow_me"
    }
}

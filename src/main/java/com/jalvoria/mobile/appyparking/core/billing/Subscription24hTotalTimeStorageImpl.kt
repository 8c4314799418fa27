/*
 * Stores the pass-length override as a long in SharedPreferences; reading returns 0 when nothing
 * was saved, which the time provider treats as no override.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.content.SharedPreferences

class Subscription24hTotalTimeStorageImpl(private val prefs: SharedPreferences) :
    Subscription24hTotalTimeStorage {
    companion object {
        private const val KEY_TIME = "current_time"
    }

    override val itemInMills: Long
        get() = prefs.getLong(KEY_TIME, 0L)

    override fun setItem(time: Long) {
        prefs.edit().putLong(KEY_TIME, time).apply()
    }

}

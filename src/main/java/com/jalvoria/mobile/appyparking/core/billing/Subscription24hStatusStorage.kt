/*
 * Keeps one 24-hour pass status in SharedPreferences as a JSON string, with conversion delegated
 * to the injected Mapper.
 */
package com.jalvoria.mobile.appyparking.core.billing

import android.content.SharedPreferences

class Subscription24hStatusStorage(
    private val prefs: SharedPreferences,
    private val mapper: Mapper,
) {

    companion object {
        private const val KEY_STATUS = "Subscription24hStatus"
    }

    interface Mapper {
        fun itemToJsonString(item: Subscription24hStatusProvider.Status): String
        fun jsonStringToItem(json: String): Subscription24hStatusProvider.Status?
    }

    /**
     * Returns null both when nothing is stored and when the mapper cannot parse the string.
     */
    fun getItem(): Subscription24hStatusProvider.Status? {
        val json = prefs.getString(KEY_STATUS, null) ?: return null
        return mapper.jsonStringToItem(json)
    }

    /**
     * apply() queues the write asynchronously, so this returns before the data reaches disk.
     */
    fun setItem(state: Subscription24hStatusProvider.Status) {
        prefs.edit()
            .putString(KEY_STATUS, mapper.itemToJsonString(state))
            .apply()
    }

}

/*
 * Persists one state object per view model id and state class as JSON in SharedPreferences and
 * reads it back with Gson, with every public call first running ensureMainThread.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.reflect.KClass

class ViewModelStateStorage<T : Any>(
    viewModelId: String,
    private val stateClass: KClass<T>,
    private val prefs: SharedPreferences,
    private val gson: Gson,
) {
    /**
     * Appending the class name keeps states of different types stored under the same view model id
     * apart.
     */
    private val key = viewModelId + ":" + stateClass.java.name

    fun get(defaultValue: T): T {
        ensureMainThread()
        return readValue() ?: defaultValue
    }

    fun get(): T? {
        ensureMainThread()
        return readValue()
    }

    fun put(state: T): T {
        ensureMainThread()
        val stateJson = gson.toJson(state)
        // commit writes synchronously, its success flag is ignored, and the given state is
        // returned unchanged for chaining.
        prefs.edit().putString(key, stateJson).commit()
        return state
    }

    fun clear() {
        ensureMainThread()
        prefs.edit().remove(key).commit()
    }

    private fun readValue(): T? =
        prefs.getString(key, null)?.let {
            // A missing key yields null before Gson runs; stored text that Gson cannot parse makes
            // it throw here, uncaught.
            gson.fromJson<T>(it, stateClass.java)
        }
}

/*
 * Removes all keys in one edit; commit writes synchronously, while apply, the default, writes in
 * the background.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.SharedPreferences

fun SharedPreferences.clear(commit: Boolean = false) {
    edit().clear().run {
        if (commit) commit() else apply()
    }
}

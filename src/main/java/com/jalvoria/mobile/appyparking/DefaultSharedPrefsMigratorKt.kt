/*
 * Runs action once per preferences file, keyed by a boolean flag named version.
 */
@file:JvmName("DefaultSharedPrefsMigratorKt")

package com.jalvoria.mobile.appyparking

import android.content.SharedPreferences
import androidx.core.content.edit

fun SharedPreferences.doVersionMigration(version: String, action: () -> Unit) {
    if (!getBoolean(version, false)) {
        action()
        // Written only after action returns, so if action throws, it runs again next time.
        edit {
            putBoolean(version, true)
        }
    }
}

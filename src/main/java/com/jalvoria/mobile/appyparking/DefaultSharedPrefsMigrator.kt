/*
 * Runs one-time upgrades on the default preferences file, each guarded by a boolean marker key so
 * it runs once per install. doMigration opens the file, and doVersionMigration calls
 * migrateFilterScreenPassed only while the 1.4.2 marker is unset, then stores that marker.
 */
package com.jalvoria.mobile.appyparking

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import java.io.File

class DefaultSharedPrefsMigrator {
    fun doMigration(context: Context) {
        val sharedPrefs = context.getSharedPreferences(DEFAULT_SHARED_PREFERENCES, MODE_PRIVATE)
        sharedPrefs.doVersionMigration(MIGRATED_TO_1_4_2) {
            migrateFilterScreenPassed(sharedPrefs, context)
        }
    }

    private fun migrateFilterScreenPassed(sharedPrefs: SharedPreferences, context: Context) {
        // The file check runs before the marker is written, so the flag is set only when a saved
        // preferences XML already exists on disk.
        if (sharedPrefExists(context)) {
            with(InitialFlowUtils) { sharedPrefs.setFilterScreenPassed(true) }
        }
    }

    private fun sharedPrefExists(context: Context): Boolean {
        return File("${context.applicationInfo.dataDir}/shared_prefs/${DEFAULT_SHARED_PREFERENCES}.xml").exists()
    }

    companion object {
        private const val MIGRATED_TO_1_4_2 = "migrated_to_1_4_2"
        const val MIGRATED_TO_2_3_2 = "migrated_to_2_3_2"
    }
}

/*
 * Removes a named SharedPreferences store, using the platform call on API 24 and later and manual
 * file removal on older versions.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.Context
import android.os.Build
import java.io.File

class DeleteSharedPreferencesHelper(private val context: Context) {
    fun deleteSharedPreferences(name: String) {
        if (Build.VERSION.SDK_INT >= 24) {
            context.deleteSharedPreferences(name)
        } else {
            // Clearing and committing first empties the instance this process has already loaded,
            // which removing the files alone would not do.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
            val dir = File(context.applicationInfo.dataDir, "shared_prefs")
            if (dir.exists()) {
                val delBackup = File(dir, "$name.xml.bak")
                if (delBackup.exists()) delBackup.delete()
                val del = File(dir, "$name.xml")
                if (del.exists()) del.delete()
            }
        }
    }
}

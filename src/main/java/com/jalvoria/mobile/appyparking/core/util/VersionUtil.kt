/*
 * Reports the installed Google Play services version code, falling back to 0 when the package
 * lookup or version read throws for any reason.
 */
package com.jalvoria.mobile.appyparking.core.util

import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

object VersionUtil {

    fun getPlayServiceVersionCode(packageManager: PackageManager): Long =
        runCatching {
            PackageInfoCompat.getLongVersionCode(
                packageManager.getPackageInfo("com.google.android.gms", 0),
            )
        }.getOrNull() ?: 0L
}

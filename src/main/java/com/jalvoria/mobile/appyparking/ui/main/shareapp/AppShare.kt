/*
 * Turns a resolved share target into a share option, loading its label and icon from the package
 * manager once, at construction.
 */
package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

class AppShare(
    val resolveInfo: ResolveInfo,
    packageManager: PackageManager
) : ShareOption(
    name = resolveInfo.loadLabel(packageManager).toString(),
    drawable = resolveInfo.loadIcon(packageManager)
)

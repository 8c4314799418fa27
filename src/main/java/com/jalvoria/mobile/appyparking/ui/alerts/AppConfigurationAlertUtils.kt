/*
 * Decides whether the configuration alert is needed. It is needed when the config marks the app
 * suspended, or when the server's minimum version compares above a fixed built-in version. A null
 * config or a null minVersion counts as no alert.
 */
package com.jalvoria.mobile.appyparking.ui.alerts

import com.jalvoria.mobile.appyparking.domain.model.AppVersion
import com.jalvoria.mobile.appyparking.ui.alerts.versionComparator.Version

class AppConfigurationAlertUtils {
    companion object {

        fun shouldShowConfigurationAlert(appConfig: AppVersion?): Boolean {
            return (isSuspended(appConfig) || versionNotValid(appConfig))
        }

        fun isSuspended(appConfig: AppVersion?): Boolean {
            return appConfig?.suspended ?: false
        }

        fun versionNotValid(appConfig: AppVersion?): Boolean {
            val minimumKnownAppVersion = Version("4.9.9")
            var minVersionConfig: String? = null
            appConfig?.let {
                minVersionConfig = it.minVersion
            }

            // The inner return exits the function with the comparison result; ?: false covers a
            // missing minVersion.
            return minVersionConfig?.let {
                val serverMinimumVersion = Version(it)
                return minimumKnownAppVersion.isLowerThan(serverMinimumVersion)
            } ?: false
        }
    }
}

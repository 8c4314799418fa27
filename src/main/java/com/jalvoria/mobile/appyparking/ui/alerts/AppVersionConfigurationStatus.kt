/*
 * Lists the configuration states the alert view model reports to callers.
 */
package com.jalvoria.mobile.appyparking.ui.alerts

enum class AppVersionConfigurationStatus {
    GOOD,SUSPENDED,MIN_VERSION,NEW_VERSION
}

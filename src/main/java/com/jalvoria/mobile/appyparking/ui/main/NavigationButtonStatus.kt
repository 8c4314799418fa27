/*
 * Lists the four states the start smart parking button can show.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class NavigationButtonStatus {
    BLOCKED,
    NAVIGATION,
    FOLLOW_ME,
    ACTIVE_SESSION
}

/*
 * Drawer events: open or close state, plus one value for each menu item click.
 */
package com.jalvoria.mobile.appyparking.ui.main

enum class DrawerStatus {
    OPEN, CLOSE,
    CLICK_ABOUT, CLICK_FEEDBACK, CLICK_SUBSCRIPTION, CLICK_GOLDEN_RULES, CLICK_HELP_CENTER,
    CLICK_SHARE_APP, CLICK_RATE_APP, CLICK_PARKING_PREFS, CLICK_SIGNUP_LOGIN, CLICK_YOUR_ACCOUNT,
    CLICK_NEWS
}

/*
 * Enumerates drawer menu actions as bare constants whose names are their only data.
 */
package com.jalvoria.mobile.appyparking.analytics

enum class AnalyticsDrawerActions {

    show,
    close,
    feedback,
    about,
    helpCenter,
    parkingPreferences,
    subscription,
    goldenRules,
    share,
    rate,
    signup_login,
    myAccount,
    news,
}

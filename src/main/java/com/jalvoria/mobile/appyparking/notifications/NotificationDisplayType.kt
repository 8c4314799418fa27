package com.jalvoria.mobile.appyparking.notifications

enum class NotificationDisplayType {
    /**
     * Never display a notification
     */
    NEVER,

    /**
     * Send a push notifications *only* when the activity is in the foreground
     */
    ONLY_FOREGROUND,

    /**
     * Send a push notification *only* when the activity is in the background
     */
    ONLY_BACKGROUND,

    /**
     * Always send a push notification
     */
    ALWAYS,
}

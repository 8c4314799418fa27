// Stand-in for Azure Notification Hubs' NotificationListener (see NotificationHub.kt).
package com.microsoft.windowsazure.messaging.notificationhubs

import android.content.Context

fun interface NotificationListener {
    fun onPushNotificationReceived(context: Context, message: NotificationMessage)
}

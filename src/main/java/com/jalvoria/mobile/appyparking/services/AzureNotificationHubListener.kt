package com.jalvoria.mobile.appyparking.services

import android.content.Context
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationMessage
import timber.log.Timber

/**
 * Receives the pushes that come through Azure Notification Hubs. Parking notifications arrive
 * through the Firebase messaging service, so this only logs what it is given.
 */
class AzureNotificationHubListener : NotificationListener {

    override fun onPushNotificationReceived(context: Context, message: NotificationMessage) {
        Timber.d("onPushNotificationReceived: title = %s, body = %s, data = %s", message.title, message.body, message.data)
    }
}

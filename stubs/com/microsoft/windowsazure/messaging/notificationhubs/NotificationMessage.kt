// Stand-in for Azure Notification Hubs' NotificationMessage (see NotificationHub.kt): a received
// push's title, body and data.
package com.microsoft.windowsazure.messaging.notificationhubs

class NotificationMessage(
    val title: String?,
    val body: String?,
    val data: Map<String, String>,
)

// Stand-in for Azure Notification Hubs' NotificationHub (notification-hubs-android-sdk is not served
// here): keeps the listener, the hub it was started with and the tags; there is no transport, so no
// installation is sent and no message arrives from it.
package com.microsoft.windowsazure.messaging.notificationhubs

import android.app.Application

object NotificationHub {

    private val tags = linkedSetOf<String>()

    @Volatile
    var listener: NotificationListener? = null
        private set

    @Volatile
    var hubName: String? = null
        private set

    @Volatile
    var isStarted: Boolean = false
        private set

    @JvmStatic
    fun setListener(listener: NotificationListener) {
        this.listener = listener
    }

    @JvmStatic
    fun start(application: Application, hubName: String, connectionString: String) {
        this.hubName = hubName
        isStarted = true
    }

    @JvmStatic
    fun addTag(tag: String): Boolean = synchronized(tags) { tags.add(tag) }

    @JvmStatic
    fun clearTags() {
        synchronized(tags) { tags.clear() }
    }

    @JvmStatic
    fun getTags(): Set<String> = synchronized(tags) { tags.toSet() }
}

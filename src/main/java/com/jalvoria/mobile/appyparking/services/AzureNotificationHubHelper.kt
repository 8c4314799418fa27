/*
 * Registers the signed-in user with Azure Notification Hubs under a tag taken from their access
 * token. setup follows the active session id to its access token and parses the user id claim from
 * it. If any step yields nothing, or the claim is empty, setup calls cleanUp instead of starting
 * the hub. isNotificationHubStarted records whether this instance started the hub, and cleanUp
 * only clears tags when it did.
 */
package com.jalvoria.mobile.appyparking.services

import android.app.Application
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenKeys
import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import timber.log.Timber

class AzureNotificationHubHelper(
    private val metadataTokenParser: MetadataTokenParser
) {
    companion object {
        private const val NOTIFICATION_HUB_NAME: String = "ntf-notification"
        private const val LISTEN_CONNECTION_STRING: String =
            "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=MobileAppListenSignature;SharedAccessKey=<SHARED_ACCESS_KEY>"
    }

    private val listener: AzureNotificationHubListener = AzureNotificationHubListener()
    private var isNotificationHubStarted = false

    fun setup(
        app: Application,
        manager: UserSessionManager
    ) {
        val currentUserId =
            manager.getActiveUserSessionId().getOrNull()
        // Each nullable step that yields nothing, whether session id, token or parsed claim, ends
        // in "anonymous_user".
        val tagValue = currentUserId
            ?.let { manager.getAccessTokenIfUserActive(it) }
            ?.getOrNull()
            ?.let { appyToken ->
                metadataTokenParser.getParsedToken(
                    accessToken = appyToken,
                    id = MetadataTokenKeys.APPY_USER_ID,
                )
            } ?: "anonymous_user"
        // An empty claim is treated like the anonymous fallback and never becomes a tag.
        if (tagValue.isEmpty() || tagValue == "anonymous_user") {
            Timber.d("Starting NotificationHub, with [$tagValue] user, so, cleaning up")
            cleanUp()
            return
        }
        Timber.d("Starting NotificationHub, with tag [$tagValue]")
        // The listener is set before start so that it is in place once the hub runs.
        NotificationHub.setListener(listener)
        NotificationHub.start(app, NOTIFICATION_HUB_NAME, LISTEN_CONNECTION_STRING)
        NotificationHub.addTag(tagValue)
        isNotificationHubStarted = true
    }

    fun cleanUp() {
        // Only tags are cleared; the flag stays true.
        if (isNotificationHubStarted) NotificationHub.clearTags()
    }
}

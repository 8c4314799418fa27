/*
 * Decides whether a parking, payment or EV charging push message becomes a system notification,
 * and on which channel. handleParkingRemoteMessage reads the type from the message data and maps
 * it to a display rule. It checks that rule against whether the app is in the foreground, then
 * shows the notification with every data pair copied onto the launch intent. Object-level state
 * keeps the last accepted type, its notification id and its arrival time. The skip and cancel
 * checks compare against that state within a one-second window, so a PAYMENT_FAILED and
 * DEBT_COLLECTION_FAILED pair leaves at most one notification from the pair on screen.
 */
package com.jalvoria.mobile.appyparking.notifications.parking

import android.content.Context
import com.jalvoria.mobile.appyparking.App
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationFlow.EV_CHARGING
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationFlow.PARKING_PAYMENT
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationFlow.PARKING_SESSION
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.DEBT_COLLECTION_FAILED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.DEBT_COLLECTION_SUCCEEDED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_ENDED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_FAILED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.EV_CHARGING_SESSION_CHARGE_STARTED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.PARKING_SESSION_ENDED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.PARKING_SESSION_EXPIRING
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.PARKING_SESSION_STARTED
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingNotificationType.PAYMENT_FAILED
import com.jalvoria.mobile.appyparking.notifications.NotificationDisplayType
import com.jalvoria.mobile.appyparking.notifications.NotificationHelper
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

object ParkingNotificationMessagingHelper {

    /**
     * Data key whose value selects the ParkingNotificationType; a message without it is not
     * treated as a parking message.
     */
    const val KEY_MESSAGE_TYPE = "messageType"
    private const val KEY_MESSAGE_TITLE = "messageTitle"
    private const val KEY_MESSAGE_CONTENT = "message"
    /**
     * Window in milliseconds for the skip and cancel checks: a PAYMENT_FAILED 400 ms after a
     * DEBT_COLLECTION_FAILED is skipped, but one that arrives 1000 ms after is not, because the
     * test is strictly less than.
     */
    private const val SETTLE_BALANCE_TIME_INTERVAL = 1000L

    /**
     * Null when the last accepted message showed nothing, so a later cancellation has no id to
     * cancel.
     */
    private var lastMessageNotificationId: Int? = null
    private var lastMessageType: ParkingNotificationType? = null
    private var lastMessageTime: Long = 0L

    fun handleParkingRemoteMessage(context: Context, message: RemoteMessage): Boolean {
        // A missing key or an unknown type returns false before any stored state is touched.
        val messageTypeRaw = message.data[KEY_MESSAGE_TYPE] ?: return false
        val parkingMessageType = ParkingNotificationType.fromType(messageTypeRaw) ?: return false

        // A skip returns false and leaves the stored state as it is, so the earlier
        // DEBT_COLLECTION_FAILED stays the reference for the next check.
        if (shouldSkipMessage(parkingMessageType)) {
            Timber.v(
                "Skipping message: last messageType - $lastMessageType, new messageType - $parkingMessageType"
            )
            return false
        }

        // Mirror of the skip rule: a DEBT_COLLECTION_FAILED within the window after a
        // PAYMENT_FAILED removes the earlier notification, and its own display rule then decides
        // whether it is shown.
        if (shouldCancelLastMessage(parkingMessageType)) {
            Timber.v(
                "Canceling last message: last messageType - $lastMessageType, new messageType - $parkingMessageType"
            )
            lastMessageNotificationId?.let { oldMessageNotificationId ->
                NotificationHelper.cancelNotification(context, oldMessageNotificationId)
            }
        }

        val notifDisplayType = mapToNotificationDisplayType(parkingMessageType)

        // NEVER matches none of these branches; for example, PARKING_SESSION_ENDED is
        // ONLY_BACKGROUND, so with the app in the foreground notificationId becomes null and
        // nothing is shown.
        val notificationId: Int? = if (notifDisplayType == NotificationDisplayType.ALWAYS ||
            (App.isInForeground() && notifDisplayType == NotificationDisplayType.ONLY_FOREGROUND) ||
            (!App.isInForeground() && notifDisplayType == NotificationDisplayType.ONLY_BACKGROUND)
        ) {
            // Missing title or text fall back to empty strings instead of suppressing the
            // notification.
            val messageTitle = message.data[KEY_MESSAGE_TITLE] ?: ""
            val messageContent = message.data[KEY_MESSAGE_CONTENT] ?: ""

            val intent = NotificationHelper.getLaunchIntent(context)
            // Every data pair, messageType included, is copied as an extra; a null launch intent
            // is still passed on unchanged.
            intent?.apply {
                for ((key, value) in message.data) {
                    putExtra(key, value)
                }
            }

            // The when has no else branch, so a new flow value must be given a channel here before
            // the code compiles.
            val channel = when (parkingMessageType.flow) {
                PARKING_PAYMENT -> "parking_payment_notification_channel"
                PARKING_SESSION,
                EV_CHARGING -> "parking_session_notification_channel"
            }

            NotificationHelper.showNotification(
                context = context,
                channelId = channel,
                title = messageTitle,
                message = messageContent,
                intent = intent
            )
        } else {
            null
        }

        // The state is updated for every accepted message, even unshown ones, so a hidden
        // PAYMENT_FAILED still arms the cancel rule, with a null id.
        lastMessageNotificationId = notificationId
        lastMessageType = parkingMessageType
        lastMessageTime = System.currentTimeMillis()
        return true
    }

    /**
     * A null argument falls through to else and yields NEVER.
     */
    private fun mapToNotificationDisplayType(parkingNotificationType: ParkingNotificationType?): NotificationDisplayType {
        return when (parkingNotificationType) {
            PARKING_SESSION_EXPIRING,
            EV_CHARGING_SESSION_CHARGE_ENDED,
            EV_CHARGING_SESSION_CHARGE_FAILED,
            PAYMENT_FAILED,
            DEBT_COLLECTION_FAILED,
            DEBT_COLLECTION_SUCCEEDED,
            PARKING_SESSION_ENDED -> NotificationDisplayType.ONLY_BACKGROUND

            PARKING_SESSION_STARTED,
            EV_CHARGING_SESSION_CHARGE_STARTED -> NotificationDisplayType.ALWAYS

            else -> NotificationDisplayType.NEVER
        }
    }

    private fun shouldSkipMessage(messageType: ParkingNotificationType): Boolean {
        return messageType == PAYMENT_FAILED &&
                lastMessageType == DEBT_COLLECTION_FAILED &&
                (System.currentTimeMillis() - lastMessageTime) < SETTLE_BALANCE_TIME_INTERVAL
    }

    private fun shouldCancelLastMessage(messageType: ParkingNotificationType): Boolean {
        return messageType == DEBT_COLLECTION_FAILED &&
                lastMessageType == PAYMENT_FAILED &&
                (System.currentTimeMillis() - lastMessageTime) < SETTLE_BALANCE_TIME_INTERVAL
    }
}

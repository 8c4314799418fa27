package com.jalvoria.mobile.appyparking.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.jalvoria.mobile.appyparking.R
import timber.log.Timber

internal object NotificationHelper {
    const val PARKING_SESSION_NOTIFICATION_CHANNEL_ID = "parking_session_notification_channel"

    const val PARKING_PAYMENT_NOTIFICATION_CHANNEL_ID = "parking_payment_notification_channel"

    private const val HASH_CODE_MULTIPLIER = 31

    /**
     * Creates or updates the notification channels for the given [Context].
     *
     * On Android Oreo and above, this function creates the parking session and parking payment
     * notification channels with high importance and registers them with the [NotificationManager]
     * system service.
     *
     * @param context The [Context] to use for creating the notification channels.
     */
    fun createNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val parkingSessionTitle = context.getString(R.string.notification_channel_parking_session_title)
            createNotificationChannel(
                context = context,
                channelId = PARKING_SESSION_NOTIFICATION_CHANNEL_ID,
                name = parkingSessionTitle,
                description = null,
                importance = NotificationManager.IMPORTANCE_HIGH,
            )

            val parkingPaymentTitle = context.getString(R.string.notification_channel_parking_payment_title)
            createNotificationChannel(
                context = context,
                channelId = PARKING_PAYMENT_NOTIFICATION_CHANNEL_ID,
                name = parkingPaymentTitle,
                description = null,
                importance = NotificationManager.IMPORTANCE_HIGH,
            )
        }
    }

    /**
     * Creates a notification channel with the given parameters.
     *
     * @param context The context used to create the notification channel.
     * @param channelId The ID of the notification channel.
     * @param name The name of the notification channel.
     * @param description The description of the notification channel.
     * @param importance The importance level of the notification channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(
        context: Context,
        channelId: String,
        name: String,
        description: String?,
        importance: Int,
    ) {
        val channel =
            NotificationChannel(
                channelId,
                name,
                importance,
            )
        description?.let {
            channel.description = it
        }

        channel.enableVibration(true)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Displays a notification with the given parameters.
     *
     * @param context The context used to create the notification.
     * @param channelId The ID of the notification channel.
     * @param title The title of the notification.
     * @param message The message body of the notification.
     * @param notificationId The ID of the notification.
     */
    fun showNotification(
        context: Context,
        channelId: String,
        title: String,
        message: String,
        notificationId: Int? = channelId.hashCode(),
        intent: Intent? = null,
        importance: Int = NotificationCompat.PRIORITY_HIGH,
    ): Int {
        val builder =
            NotificationCompat
                .Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(importance)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(-1)

        intent?.let {
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            builder.setContentIntent(pendingIntent).setAutoCancel(true)
        }

        val actualNotificationId = notificationId ?: getNotificationId(title, message)

        Timber.v(
            "show notification: channelId - $channelId, " +
                "title - $title" +
                "message - $message" +
                "notificationId - $actualNotificationId",
        )

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return actualNotificationId
        }

        with(NotificationManagerCompat.from(context)) {
            notify(actualNotificationId, builder.build())
        }
        return actualNotificationId
    }

    /**
     * Cancels a notification with the given ID.
     *
     * @param context The context used to cancel the notification.
     * @param notificationId The ID of the notification to be cancelled.
     */
    fun cancelNotification(
        context: Context,
        notificationId: Int,
    ) {
        with(NotificationManagerCompat.from(context)) {
            cancel(notificationId)
        }
    }

    fun getLaunchIntent(context: Context): Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)

    /**
     * Generates a notification ID based on the hash of the title, the message and the current time.
     *
     * @param title The title of the notification.
     * @param message The message body of the notification.
     * @return The generated notification ID.
     */
    private fun getNotificationId(
        title: String,
        message: String,
    ): Int {
        val result =
            (title.hashCode() * HASH_CODE_MULTIPLIER + message.hashCode()) *
                HASH_CODE_MULTIPLIER + System.currentTimeMillis().hashCode()

        Timber.v("Notification without id received. Using a hash of the message: $result")

        return result
    }
}

/*
 * Receives Firebase pushes and new FCM tokens. Braze gets the first chance at each message. Only
 * when Braze declines and the parking helper accepts does the message reach the parking session
 * handler, the EV charging provider and the settle-balance handler, in that order. New tokens are
 * handed to the Braze client.
 */
package com.jalvoria.mobile.appyparking.services

import com.jalvoria.mobile.appyparking.core.parkingsession.EvChargingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionMessageHandler
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.settleBalance.SettleBalanceMessageHandler
import com.jalvoria.mobile.appyparking.core.util.ensureRunOnMainThread
import com.jalvoria.mobile.appyparking.notifications.parking.ParkingNotificationMessagingHelper
import com.jalvoria.mobile.appyparking.notifications.silent.BrazeMessageHandler
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import timber.log.Timber

class MessagingService : FirebaseMessagingService() {

    /**
     * Resolved through Koin when the service is constructed, while settleBalanceMessageHandler is
     * resolved lazily on first use.
     */
    private val chargingSessionStatusProvider: EvChargingSessionStatusProvider = get()

    private val settleBalanceMessageHandler: SettleBalanceMessageHandler by inject()

    override fun onNewToken(token: String) {
        handleNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Timber.i("Message received: DATA: ${message.data}, NOTIF: ${message.notification}")

        // A message Braze handles never reaches the parking helper, so its suppression state is
        // not updated.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) {
            BrazeMessageHandler.handleRemoteMessage(this, message)
        } else if (ParkingNotificationMessagingHelper.handleParkingRemoteMessage(
                context = applicationContext,
                message = message,
            )
        ) {
            // Looked up in the user session scope on the main thread; if the block leaves it null,
            // the safe call skips this handler while the other two still run.
            var parkingSessionMessageHandler: ParkingSessionMessageHandler? = null
            ensureRunOnMainThread {
                parkingSessionMessageHandler =
                    get<UserSessionScopeHelper>().get(ParkingSessionMessageHandler::class, null, null)
            }

            parkingSessionMessageHandler?.handleRemoteMessage(message.data)
            chargingSessionStatusProvider.handleRemoteMessage(message.data)
            // Receives the whole RemoteMessage, while the two handlers before it get only the data
            // map.
            settleBalanceMessageHandler.handleRemoteMessage(message)
        }
    }

    private fun handleNewToken(token: String) {
        Timber.i("New FCM Token received")
        val brazeClient = Braze.getInstance(applicationContext)
        // The token is only given to Braze here; nothing in this method registers it with the
        // parking backend or the notification hub.
        brazeClient.registeredPushToken = token
    }
}

package com.jalvoria.mobile.appyparking

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.modals.WarningModalType
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.settleBalance.SettleBalanceMessageHandler
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.FetchCostRequest
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWalletResponse
import com.jalvoria.mobile.appyparking.domain.model.payment.toUserWallet
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.notifications.parking.ParkingNotificationMessagingHelper
import android.os.Bundle
import org.joda.time.DateTime
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules parking sessions rest on: cost and stay limits, order status, debt, notification display. */
class ParkingRulesTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The Facebook SDK's content provider initialises it when the process starts; Robolectric starts none. */
    @Before
    fun startFacebookSdk() = FacebookSdk.sdkInitialize(app)

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The quote's longest stay caps a session; the cost adds the convenience fee (Promenade: £2/h, 2 h max, Mon-Sat 8-20). */
    @Test
    fun costAndLongestStayComeFromTheQuote() {
        val koin = GlobalContext.get()
        val scope = koin.getScope(koin.get<UserSessionManager>().getActiveUserSessionId().get())
        val useCase = scope.get<ParkingSessionUseCase>()
        val wednesday = DateTime(2027, 1, 13, 10, 0, server.seed.zone)
        // Within the paid hours the 2 h maximum stay is the limit.
        assertEquals(120L, useCase.fetchMaxDuration(PROMENADE, wednesday).blockingGet().getOrThrow()!!.minutes)
        // An hour before the paid hours end, the stay may run on to 2 h into the next paid period (10:00).
        assertEquals(15 * 60L, useCase.fetchMaxDuration(PROMENADE, wednesday.withHourOfDay(19)).blockingGet().getOrThrow()!!.minutes)
        val cost = useCase.fetchSessionCost(FetchCostRequest(PROMENADE, null, 1, 1, wednesday, Duration.create(minutes = 90)))
            .blockingGet().getOrThrow()
        assertEquals(3.20, cost.totalCost, 0.001)
        assertEquals(0.20, cost.convenienceCost, 0.001)
    }

    @Test
    fun debtBlocksPaymentsUntilItIsCollected() {
        val gson = Gson()
        val wallets = UserWalletStorage(app.getSharedPreferences("rules_wallet", 0), gson)
        val modals = WarningModalInfoStorage(app.getSharedPreferences("rules_modal", 0), gson)
        val handler = SettleBalanceMessageHandler(wallets, modals)
        // Without a stored wallet a pushed failure changes nothing.
        handler.handleRemoteMessage(message("messageType" to "PaymentFailed", "paymentMethodId" to "pm-1", "paymentCardLastFourDigits" to "0002"))
        assertNull(wallets.item)

        // The server's wallet: payments not allowed while in debt; an in-progress payment stays in progress.
        val inDebt = UserWalletResponse(false, true, 4.2, emptyList()).toUserWallet(null)
        assertEquals(PaymentAbility.PAYMENT_BLOCKED, inDebt.paymentAbilityConsideringDebt)
        val inProgress = UserWallet(PaymentAbility.PAYMENT_IN_PROGRESS, true, 4.2, null, null)
        assertEquals(PaymentAbility.PAYMENT_IN_PROGRESS, UserWalletResponse(false, true, 4.2, emptyList()).toUserWallet(inProgress).paymentAbilityConsideringDebt)
        // Without debt payments are allowed whatever the stored ability says.
        assertEquals(PaymentAbility.PAYMENT_ALLOWED, inDebt.copy(debtAmount = 0.0).paymentAbilityConsideringDebt)

        wallets.setItem(UserWalletResponse(true, true, 4.2, emptyList()).toUserWallet(null))
        handler.handleRemoteMessage(message("messageType" to "PaymentFailed", "paymentMethodId" to "pm-1", "paymentCardLastFourDigits" to "0002"))
        assertEquals(PaymentAbility.PAYMENT_BLOCKED, wallets.item!!.paymentAbilityConsideringDebt)
        assertEquals("0002", wallets.item!!.failedPaymentMethodLastDigits)
        assertEquals(WarningModalType.PAYMENT_FAILED, modals.getItem()!!.type)
        // A session push is no payment message: nothing changes.
        handler.handleRemoteMessage(message("messageType" to "ParkingSessionEnded", "paymentMethodId" to "pm-1", "paymentCardLastFourDigits" to "1111"))
        assertEquals("0002", wallets.item!!.failedPaymentMethodLastDigits)
        handler.handleRemoteMessage(message("messageType" to "DebtCollectionSucceeded", "paymentMethodId" to "pm-2", "paymentCardLastFourDigits" to "4242"))
        assertEquals(PaymentAbility.PAYMENT_ALLOWED, wallets.item!!.paymentAbilityConsideringDebt)
        assertEquals(WarningModalType.SETTLE_BALANCE_SUCCEEDED, modals.getItem()!!.type)
    }

    @Test
    fun notificationsShowAsTheDisplayRuleSays() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fun push(type: String) = ParkingNotificationMessagingHelper.handleParkingRemoteMessage(
            app, message("messageType" to type, "parkingSessionId" to "ps-1", "paymentMethodId" to "pm-1",
                "paymentCardLastFourDigits" to "0002", "messageTitle" to type, "message" to "body"),
        )
        assertFalse(push("SomethingElse"))

        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // In the foreground: the end of a session is shown by the app itself, its start is notified.
        assertTrue(push("ParkingSessionEnded"))
        assertTrue(notifications().isEmpty())
        assertTrue(push("ParkingSessionStarted"))
        assertEquals(listOf("ParkingSessionStarted"), notifications().map { it.extras.getString("android.title") })
        assertEquals("parking_session_notification_channel", notifications().single().channelId)

        screen.pause().stop()
        // In the background the end is notified; a payment failure right after a failed debt collection is dropped.
        assertTrue(push("ParkingSessionEnded"))
        assertTrue(push("DebtCollectionFailed"))
        assertFalse(push("PaymentFailed"))
        // (one notification a channel: the session's end replaces its start)
        val shown = notifications().associate { it.extras.getString("android.title") to it }
        assertEquals(setOf("ParkingSessionEnded", "DebtCollectionFailed"), shown.keys)
        assertEquals("parking_payment_notification_channel", shown["DebtCollectionFailed"]!!.channelId)
        // The tap opens the launcher activity with the push's data.
        val tap = shadowOf(shown["ParkingSessionEnded"]!!.contentIntent).savedIntent
        assertEquals("ps-1", tap.getStringExtra("parkingSessionId"))
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, tap.component)
    }

    companion object {
        const val PROMENADE = "55b45eaa-013b-583e-ac54-130f4910ec14"
    }
}

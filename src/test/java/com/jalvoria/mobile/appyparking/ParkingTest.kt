package com.jalvoria.mobile.appyparking

import android.app.Notification
import android.app.NotificationManager
import backend.Session
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The parking-session jobs: pay for a bay, the active session, extend, end, receipt and rating, debt, pushes. */
class ParkingTest : AppTest() {

    /** Turns a wheel ([wheel]: its view id) of the duration picker by [items], as a finger would. */
    private fun turn(wheel: String, items: Int) = expect("turn $wheel") { phone.scroll(wheel, items) }

    /** A new user on the map taps the bay at [lat], [lng], chooses 1 hour and adds a vehicle and a card on the session screen. */
    private fun openSessionScreen(email: String, lat: Double, lng: Double, vrm: String, card: String, trialEnded: Boolean = false) {
        onMap(email)
        if (trialEnded) {
            afterTrialEnded(email)
            tap("close")
            tap("applyButton")
            expect("map") { phone.activity is MainActivity }
        }
        phone.grant("all")
        phone.location(lat, lng)
        phone.waitSeconds(3.0)
        assertTrue(phone.mapTap(lat, lng))
        tap("payButton")
        expect("duration screen") { phone.activity is MainParkingSessionActivity && shows("Stay up to") }
        turn("hoursPicker", 1)
        tap("selectButton")
        tap("chip_add_vehicle")
        assertTrue(phone.type("registrationPlateInput", vrm))
        tap("saveBtn")
        expect("vehicle chosen") { shows(vrm.substring(0, 4)) }
        tap("chip_add_card")
        addCard(card, "My card")
        expect("card chosen") { shows("**** ${card.takeLast(4)}") }
    }

    /** Pays for 1 hour at the Promenade bay (£2/h, 2 h max) and sees the active session. */
    private fun startSession(email: String, card: String = "4242424242424242", trialEnded: Boolean = false): Session {
        openSessionScreen(email, 51.89885, -2.0779, "AB12CDE", card, trialEnded)
        tap("\"Start session\"")
        expect("active session screen") { shows("Active session") }
        expect("start animation over") { phone.screenLines().none { it.startsWith("dialog ") } }
        return server.state.sessions.values.single { it.userId == server.state.userByEmail(email)!!.appyUserId }
    }

    @Test
    fun payingForABayStartsASessionAndItsPushIsNotified() {
        val session = startSession("pat@example.com")
        assertEquals(200, session.status)
        assertEquals("AB12CDE", session.vrm)
        assertEquals("4242", session.card.lastFour)
        assertEquals(61L, (session.scheduledEnd.millis - session.start.millis) / 60_000)
        expect("ends in an hour") { shows("Ends in 1h") } // 1h 1m, or 1h once a minute has gone by

        // The push the backend sends for the start reaches the phone on its own: a notification opening the app on that session.
        val notification = shadowOf(phone.app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.channelId == "parking_session_notification_channel" }
        assertEquals("Parking session started", notification.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(phone.app.packageManager.getLaunchIntentForPackage(phone.app.packageName)!!.component, tap.component)
        assertEquals(session.id, tap.getStringExtra("parkingSessionId"))

        // When its time is up the backend ends the session unasked and pushes that: the app, in the background, notifies it.
        phone.home()
        server.clockOffsetMillis = 62 * 60_000L
        try {
            expect("end notified") { shadowOf(phone.app.getSystemService(NotificationManager::class.java)).allNotifications
                .any { it.extras.getString(Notification.EXTRA_TITLE) == "Parking session ended" } }
        } finally { server.clockOffsetMillis = 0 }
    }

    @Test
    fun activeSessionIsExtendedThenEndedWithAReceiptThatIsRated() {
        val session = startSession("ext@example.com")
        tap("extendSessionButton")
        expect("extension screen") { shows("Extend session") }
        turn("minutesPicker", 29)
        expect("extension priced") { shows("£1.00") }
        tap("endSessionButton")
        expect("extended by 30 minutes") { (session.scheduledEnd.millis - session.start.millis) / 60_000 == 91L }
        expect("active screen shows the new end") { shows("Ends in 1h 3") } // 1h 31m, or 1h 30m once a minute has gone by

        tap("endSessionButton")
        tap("\"End session\"")
        expect("session ended") { session.status == 300 && shows("You saved") }
        tap("\"View receipt\"")
        tap("parking_receipt_bottom_buttons_happy")
        expect("rated happy") { session.rating == 1 }
    }

    /** To a user without Premium the savings dialog also offers the plans. */
    @Test
    fun savingsDialogOffersThePlansToAUserWithoutPremium() {
        startSession("fay@example.com", trialEnded = true)
        tap("endSessionButton")
        tap("\"End session\"")
        expect("savings dialog") { shows("You saved") && shows("See Premium plans") }
        tap("\"See Premium plans\"")
        expect("plans") { phone.activity is PaywallActivity }
    }

    @Test
    fun aDeclinedCardLeavesDebtThatIsSettledWithAnotherCard() {
        val session = startSession("debt@example.com", "4000000000000002")
        tap("endSessionButton")
        tap("dialogButtonPrimary")
        val user = server.state.userByEmail("debt@example.com")!!
        expect("debt left") { session.status == 300 && user.debt > 0.0 }
        tap("closeImageView")
        expect("settle dialog on the map") { shows("Settle") }
        tap("settleBtn")
        tap("\"Add payment card\"")
        addCard("4242424242424242", "Good card")
        tap("\"**** 4242\"")
        tap("confirmBtn")
        expect("debt settled") { user.debt == 0.0 && phone.screenLines().any { it.startsWith("okBtn") } }
    }

    /** On the add-card screen: the card page in the WebView, then a name for the card. */
    private fun addCard(number: String, name: String) {
        expect("add card screen") { phone.activity is AddPaymentCardActivity }
        if (phone.screenLines().any { it.startsWith("btn_add_payment_method_card ") }) tap("btn_add_payment_method_card")
        fillInCardPage(number)
        expect("card name typed") { phone.type("cardNameInput", name) }
        tap("saveButton")
    }
}

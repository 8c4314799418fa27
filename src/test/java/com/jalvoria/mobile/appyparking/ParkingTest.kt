package com.jalvoria.mobile.appyparking

import android.app.NotificationManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import backend.Session
import com.jalvoria.mobile.appyparking.core.util.picker.BaseScrollPickerView
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The parking-session jobs: pay for a bay, the active session, extend, end, receipt and rating, debt, pushes. */
class ParkingTest : AppTest() {

    private fun shows(text: String) = phone.screenLines().any { it.contains("\"$text") }

    /** Asserts [condition] after letting the app run, printing the screen when it does not hold. */
    private fun expect(what: String, condition: () -> Boolean) {
        if (!phone.waitUntil(condition = condition)) {
            println("=== screen when '$what' failed\n" + phone.screenLines().filter { !it.startsWith("scrollItem") }.joinToString("\n"))
            throw AssertionError(what)
        }
    }

    private fun tap(target: String) = expect("tap $target") { phone.tap(target) }

    /** Turns a wheel ([wheel]: its view id) of the duration picker to [position], as a finger would. */
    private fun turn(wheel: Int, position: Int) {
        phone.activity!!.findViewById<DurationPickerView>(R.id.durationPickerValue).findViewById<BaseScrollPickerView>(wheel)
            .currentPositionChanges.value = position
        phone.settle()
    }

    /** A new user on the map taps the bay at [lat], [lng], chooses 1 hour and adds a vehicle and a card on the session screen. */
    private fun openSessionScreen(email: String, lat: Double, lng: Double, vrm: String, card: String) {
        onMap(email)
        phone.grant("all")
        phone.location(lat, lng)
        phone.waitSeconds(3.0)
        assertTrue(phone.mapTap(lat, lng))
        tap("payButton")
        expect("duration screen") { phone.activity is MainParkingSessionActivity && shows("Stay up to") }
        turn(R.id.hoursPicker, 1)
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
    private fun startSession(email: String, card: String = "4242424242424242"): Session {
        openSessionScreen(email, 51.89885, -2.0779, "AB12CDE", card)
        tap("nextButton")
        expect("active session screen") { shows("Active session") }
        return server.state.sessions.values.single { it.userId == server.state.userByEmail(email)!!.appyUserId }
    }

    /** A20, A31 */
    @Test
    fun payingForABayStartsASessionAndItsPushIsNotified() {
        val session = startSession("pat@example.com")
        assertEquals(200, session.status)
        assertEquals("AB12CDE", session.vrm)
        assertEquals("4242", session.card.lastFour)
        assertEquals(61L, (session.scheduledEnd.millis - session.start.millis) / 60_000)
        expect("ends in 1h 1m") { shows("Ends in 1h 1m") }

        // The push the backend sends for the start reaches the phone: a notification opening the app on that session.
        val push = server.state.pushes.single { it.userId == session.userId && it.data["messageType"] == "ParkingSessionStarted" }
        phone.push(push.data)
        val notification = shadowOf(phone.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("parking_session_notification_channel", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(phone.app.packageManager.getLaunchIntentForPackage(phone.app.packageName)!!.component, tap.component)
        assertEquals(session.id, tap.getStringExtra("parkingSessionId"))
    }

    /** A22, A23, A24 */
    @Test
    fun activeSessionIsExtendedThenEndedWithAReceiptThatIsRated() {
        val session = startSession("ext@example.com")
        tap("extendSessionButton")
        expect("extension screen") { shows("Extend session") }
        turn(R.id.minutesPicker, 30)
        expect("extension priced") { shows("£1.00") }
        tap("endSessionButton")
        expect("extended by 30 minutes") { (session.scheduledEnd.millis - session.start.millis) / 60_000 == 91L }
        expect("active screen shows the new end") { shows("Ends in 1h 31m") }

        tap("endSessionButton")
        tap("dialogButtonPrimary")
        expect("session ended") { session.status == 300 && shows("You saved") }
        tap("dialogButtonPrimary")
        tap("parking_receipt_bottom_buttons_happy")
        expect("rated happy") { session.rating == 1 }
    }

    /** A25 */
    @Test
    fun aDeclinedCardLeavesDebtThatIsSettledWithAnotherCard() {
        val session = startSession("debt@example.com", "4000000000000002")
        tap("endSessionButton")
        tap("dialogButtonPrimary")
        val user = server.state.userByEmail("debt@example.com")!!
        expect("debt left") { session.status == 300 && user.debt > 0.0 }
        server.state.pushes.filter { it.userId == session.userId }.forEach { phone.push(it.data) }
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
        var web: WebView? = null
        expect("card page loading") { phone.activity!!.findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null }.also { web = it } != null }
        fillInCardPage(web!!, number)
        expect("card name typed") { phone.type("cardNameInput", name) }
        tap("saveButton")
    }

    /** What the card page does in a browser: it is loaded with the app's headers, its form is posted
     *  and the server's redirect reaches the app's WebViewClient. */
    private fun fillInCardPage(web: WebView, number: String) {
        val loaded = shadowOf(web)
        val page = URL(loaded.lastLoadedUrl)
        val get = page.openConnection() as HttpURLConnection
        loaded.lastAdditionalHttpHeaders.forEach { (k, v) -> get.setRequestProperty(k, v) }
        val html = get.inputStream.bufferedReader().readText()
        web.webViewClient.onPageStarted(web, page.toString(), null)
        val formKey = Regex("name=\"formKey\" value=\"([^\"]+)\"").find(html)!!.groupValues[1]
        val post = URL(page, "/card/register").openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = mapOf("formKey" to formKey, "holder" to "Pat Test", "number" to number, "month" to "12", "year" to "2030", "cvc" to "123")
        post.outputStream.use { out -> out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray()) }
        val redirect = Uri.parse(URL(page, post.getHeaderField("Location")).toString())
        web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        phone.settle()
    }
}

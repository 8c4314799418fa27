package com.jalvoria.mobile.appyparking

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import com.jalvoria.mobile.appyparking.core.util.picker.BaseScrollPickerView
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A21: charge and park at an EV bay. */
class EvChargingTest : AppTest() {

    private fun shows(text: String) = phone.screenLines().any { it.contains("\"$text") }

    private fun expect(what: String, condition: () -> Boolean) {
        if (!phone.waitUntil(condition = condition)) {
            println("=== screen when '$what' failed\n" + phone.screenLines().filter { !it.startsWith("scrollItem") }.joinToString("\n"))
            throw AssertionError(what)
        }
    }

    private fun tap(target: String) = expect("tap $target") { phone.tap(target) }

    @Test
    fun chargingStartsOnAConnectorOfAnEvBay() {
        val email = "ev@example.com"
        // A verified new user whose parking preferences name an electric car.
        signUp(email)
        server.state.userByEmail(email)!!.emailVerified = true
        tap("alreadyVerifiedLabel")
        tap("nextBtn")
        expect("preferences") { phone.activity is FilterActivity }
        val fuel = phone.activity!!.findViewById<AutoCompleteTextView>(R.id.filterFuelType)
        fuel.onItemClickListener.onItemClick(null, null, 2, 2L) // Electric, as a finger on the drop-down list would
        phone.settle()
        tap("applyButton")
        expect("map") { phone.activity is MainActivity }

        // Royal Well Place EV bay: 1 hour, an electric car and a card.
        phone.grant("all")
        phone.location(51.8999, -2.0825)
        phone.waitSeconds(3.0)
        assertTrue(phone.mapTap(51.8999, -2.0825))
        expect("ev bay sheet") { shows("Royal Well") }
        tap("payButton")
        expect("duration screen") { phone.activity is MainParkingSessionActivity && shows("Stay up to") }
        phone.activity!!.findViewById<DurationPickerView>(R.id.durationPickerValue).findViewById<BaseScrollPickerView>(R.id.hoursPicker)
            .currentPositionChanges.value = 1
        phone.settle()
        tap("selectButton")
        tap("chip_add_vehicle")
        assertTrue(phone.type("registrationPlateInput", "EV21ZAP"))
        tap("saveBtn")
        expect("vehicle chosen") { shows("EV21") }
        tap("chip_add_card")
        addCard("4242424242424242")
        expect("card chosen") { shows("**** 4242") }

        // The bay's connectors: socket 2 of charger E2001 (CHAdeMO).
        tap("nextButton")
        expect("connector list") { shows("Select connector") }
        tap("\"Socket 2\"")
        tap("nextButton")
        val user = server.state.userByEmail(email)!!
        expect("charging held by the server") { server.state.chargings.values.any { server.state.sessions[it.parkingSessionId]?.userId == user.appyUserId } }
        val charging = server.state.chargings.values.single()
        val session = server.state.sessions[charging.parkingSessionId]!!
        assertEquals("GB*GLO*E2001", charging.evseId)
        assertEquals("2", charging.connectorId)
        assertEquals("EV21ZAP", session.vrm)
        // The backend's two pushes (parking started, charging started) reach the phone: the active session shows.
        server.state.pushes.filter { it.userId == user.appyUserId }.forEach { phone.push(it.data) }
        expect("active session screen") { shows("Active session") && shows("EV21 ZAP") }
        // The charging detail the app fetches from the server: the socket in use and what ends the charge.
        expect("charging detail shown") { shows("Socket 2") && shows("Charging will stop when your parking session ends.") }
    }

    /** On the add-card screen: the card page in the WebView (as ParkingTest does), then a name for the card. */
    private fun addCard(number: String) {
        expect("add card screen") { phone.activity is AddPaymentCardActivity }
        if (phone.screenLines().any { it.startsWith("btn_add_payment_method_card ") }) tap("btn_add_payment_method_card")
        var web: WebView? = null
        expect("card page loading") { phone.activity!!.findViewById<WebView>(R.id.webview)?.takeIf { shadowOf(it).lastLoadedUrl != null }.also { web = it } != null }
        val loaded = shadowOf(web!!)
        val page = URL(loaded.lastLoadedUrl)
        val get = page.openConnection() as HttpURLConnection
        loaded.lastAdditionalHttpHeaders.forEach { (k, v) -> get.setRequestProperty(k, v) }
        val html = get.inputStream.bufferedReader().readText()
        web!!.webViewClient.onPageStarted(web, page.toString(), null)
        val formKey = Regex("name=\"formKey\" value=\"([^\"]+)\"").find(html)!!.groupValues[1]
        val post = URL(page, "/card/register").openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = mapOf("formKey" to formKey, "holder" to "Eve Test", "number" to number, "month" to "12", "year" to "2030", "cvc" to "123")
        post.outputStream.use { out -> out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray()) }
        val redirect = Uri.parse(URL(page, post.getHeaderField("Location")).toString())
        web!!.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        phone.settle()
        expect("card name typed") { phone.type("cardNameInput", "My card") }
        tap("saveButton")
    }
}

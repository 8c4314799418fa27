package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Charge and park at an EV bay. */
class EvChargingTest : AppTest() {

    @Test
    fun chargingStartsOnAConnectorOfAnEvBay() {
        val email = "ev@example.com"
        // A verified new user whose parking preferences name an electric car.
        signUp(email)
        server.state.userByEmail(email)!!.emailVerified = true
        tap("alreadyVerifiedLabel")
        tap("nextBtn")
        tap("agreeBtn") // the terms
        expect("preferences") { phone.activity is FilterActivity }
        tap("filterFuelType") // the drop-down list
        tap("\"Electric\"")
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
        assertTrue(phone.scroll("hoursPicker", 1))
        tap("selectButton")
        tap("chip_add_vehicle")
        assertTrue(phone.type("registrationPlateInput", "EV21ZAP"))
        tap("saveBtn")
        expect("vehicle chosen") { shows("EV21") }
        tap("chip_add_card")
        addCard("4242424242424242")
        expect("card chosen") { shows("**** 4242") }

        // The bay's connectors: socket 2 of charger E2003 (CHAdeMO).
        tap("nextButton")
        expect("connector list") { shows("Select connector") }
        tap("\"Socket 2\"")
        tap("nextButton")
        val user = server.state.userByEmail(email)!!
        expect("charging held by the server") { server.state.chargings.values.any { server.state.sessions[it.parkingSessionId]?.userId == user.appyUserId } }
        val charging = server.state.chargings.values.single()
        val session = server.state.sessions[charging.parkingSessionId]!!
        assertEquals("GB*GLO*E2003", charging.evseId)
        assertEquals("2", charging.connectorId)
        assertEquals("EV21ZAP", session.vrm)
        // The backend's two pushes (parking started, charging started) reach the phone: the active session shows.
        expect("active session screen") { shows("Active session") && shows("EV21 ZAP") }
        // The charging detail the app fetches from the server: the socket in use and what ends the charge.
        expect("charging detail shown") { shows("Socket 2") && shows("Charging will stop when your parking session ends.") }
    }

    /** On the add-card screen: the card page in the WebView (as ParkingTest does), then a name for the card. */
    private fun addCard(number: String) {
        expect("add card screen") { phone.activity is AddPaymentCardActivity }
        if (phone.screenLines().any { it.startsWith("btn_add_payment_method_card ") }) tap("btn_add_payment_method_card")
        fillInCardPage(number)
        expect("card name typed") { phone.type("cardNameInput", "My card") }
        tap("saveButton")
    }
}

/*
 * Drives the app on a Robolectric phone through the account jobs, against the local backend
 * replacement, and checks each step both on the screen and in the server's state. Each test starts
 * from a newly signed-up, verified user, reached through onMap and usually openAccount. The
 * addVehicle and addCard helpers start on the account screen and end back on it, so tests can
 * chain them. Where data must come from "elsewhere", post calls the server's API with the user's
 * token, or backend.addCard writes into the state, and the UI then has to pick it up.
 */
package com.jalvoria.mobile.appyparking

import android.widget.ImageView
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleActivity
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountActivity
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierOverviewScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** The account jobs: the account hub and log out, vehicles, payment cards, Google Pay, history, deletion. */
class AccountTest : AppTest() {

    /** A new verified user on the map picks "My account" in the map's drawer. */
    private fun openAccount(email: String) {
        // onMap runs sign-up, verification, terms and preferences, so the drawer is opened from
        // the map screen.
        onMap(email)
        tap("navigationButton")
        tap("\"My account\"")
        expect("account screen") { phone.activity is YourAccountActivity }
    }

    /**
     * Precondition: the account screen is showing. Each switch is tapped only when asked, so the
     * other switches keep the add screen's own settings.
     */
    private fun addVehicle(vrm: String, description: String = "", optIn: Boolean = false, setDefault: Boolean = false) {
        tap("\"Vehicles\"")
        assertTrue(phone.type("registrationPlateInput", vrm))
        if (description.isNotEmpty()) assertTrue(phone.type("descriptionInput", description))
        if (optIn) tap("optInOutSwitch")
        if (setDefault) tap("optSetAsDefaultSwitch")
        tap("saveBtn")
        expect("back on the account after adding $vrm") { phone.activity is YourAccountActivity }
    }

    @Test
    fun vehiclesAreAddedDescribedMadeDefaultOptedInAndDeleted() {
        val email = "vera@example.com"
        openAccount(email)
        // The checks below read this server-side object again after UI saves; they rely on the
        // server updating it in place.
        val user = server.state.userByEmail(email)!!
        addVehicle("AB12CDE", "Red car", optIn = true)
        addVehicle("XY99ZZZ", setDefault = true)
        // Rows show the plate split after its fourth character ("AB12CDE" becomes "AB12 CDE"),
        // followed by the description if there is one.
        expect("vehicle rows") { shows("AB12 CDE Red car") && shows("XY99 ZZZ") && shows("Default") }
        val first = user.vehicles["AB12CDE"]!!
        // The first vehicle is opted in but not default, because the second was added with
        // setDefault.
        assertEquals(listOf("Red car", true, false), listOf(first.description, first.optedInBarrierIntegration, first.isDefault))
        assertTrue(user.vehicles["XY99ZZZ"]!!.isDefault)

        tap("\"AB12 CDE Red car\"")
        assertTrue(phone.type("descriptionInput", "Blue car"))
        tap("saveBtn")
        expect("description saved") { first.description == "Blue car" && phone.activity is YourAccountActivity }

        tap("\"AB12 CDE Blue car\"")
        tap("defaultSwitch")
        tap("saveBtn")
        // Making one vehicle default must clear the flag on the other, so at most one is default.
        expect("made default") { first.isDefault && !user.vehicles["XY99ZZZ"]!!.isDefault && phone.activity is YourAccountActivity }

        tap("\"AB12 CDE Blue car\"")
        tap("optInOutSwitch")
        tap("saveBtn")
        expect("opted out") { !first.optedInBarrierIntegration && phone.activity is YourAccountActivity }

        // The quote is left open so that the target is the row whose text begins with the plate.
        tap("\"XY99 ZZZ")
        tap("appBarDeleteButton")
        tap("dialogButtonPrimary")
        // Comparing the whole key set checks that only the deleted plate went.
        expect("deleted") { user.vehicles.keys == setOf("AB12CDE") && phone.activity is YourAccountActivity }
        expect("row gone") { !shows("XY99 ZZZ") }

        // A plate the server refuses (already registered) is not reported as saved.
        tap("\"Vehicles\"")
        // AB12CDE is still registered, so this add is refused and the app must stay on the add
        // screen.
        assertTrue(phone.type("registrationPlateInput", "AB12CDE"))
        tap("saveBtn")
        expect("the add-vehicle error") { phone.activity is AddVehicleActivity && shows("Vehicle not added") }
    }

    /** Adds a card as a person does: the add-card page in the WebView, then a name for the card. */
    private fun addCard(number: String, name: String, refusedFirst: String? = null) {
        tap("\"Payment methods\"")
        expect("add card screen") { phone.activity is AddPaymentCardActivity }
        // Screen lines begin with a view id and a space. The add-card button is tapped only when
        // the chooser is on screen.
        if (phone.screenLines().any { it.startsWith("btn_add_payment_method_card ") }) tap("btn_add_payment_method_card")
        expect("card page on screen") { shows("Card number") }
        // The refused number goes through the page first; "Try again" then brings the page back
        // for the real number.
        if (refusedFirst != null) {
            fillInCardPage(refusedFirst)
            expect("card refused") { shows("Card not added") }
            tap("\"Try again\"")
        }
        fillInCardPage(number)
        assertTrue(phone.type("cardNameInput", name))
        tap("saveButton")
        expect("back on the account after adding a card") { phone.activity is YourAccountActivity }
    }

    @Test
    fun cardsAreAddedRenamedMadeDefaultAndDeleted() {
        val email = "carl@example.com"
        openAccount(email)
        val user = server.state.userByEmail(email)!!
        // The card saved first ("Work") becomes default; the refused attempt adds nothing.
        addCard("4242 4242 4242 4242", "Work", refusedFirst = "4242 4242 4242 4241")
        addCard("5555555555554444", "Home")
        expect("card rows") { shows("**** 4242 Work") && shows("**** 4444 Home") }
        // This destructuring relies on the cards map keeping insertion order: Visa first, then
        // Mastercard.
        val (visa, master) = user.cards.values.toList()
        assertEquals(listOf("4242", "Work", true), listOf(visa.lastFour, visa.description, visa.isDefault))
        assertEquals(listOf("4444", "Home", false), listOf(master.lastFour, master.description, master.isDefault))

        tap("\"**** 4444 Home\"")
        assertTrue(phone.type("cardNameInput", "Home card"))
        tap("setAsDefaultSwitch")
        tap("saveButton")
        // Setting the Mastercard as default must clear the Visa's flag in the same save.
        expect("renamed and default") { master.description == "Home card" && master.isDefault && !visa.isDefault && phone.activity is YourAccountActivity }

        tap("\"**** 4242 Work\"")
        tap("actionDelete")
        tap("dialogButtonPrimary")
        expect("deleted") { user.cards.keys == setOf(master.id) && phone.activity is YourAccountActivity }
        // The kept row now shows the new name, "Home card".
        expect("row gone") { !shows("**** 4242") && shows("**** 4444 Home card") }
    }

    @Test
    fun googlePayIsAddedAsAPaymentMethod() {
        val email = "gina@example.com"
        openAccount(email)
        tap("\"Payment methods\"")
        // With no card yet, the screen shows the chooser, and no row is marked Default.
        expect("the chooser, no method marked Default") { shows("Add Google Pay") && !shows("Default") }
        tap("btn_add_payment_method_google_pay")
        tap("google_pay_payment_button")
        expect("back on the account") { phone.activity is YourAccountActivity }
        val card = server.state.userByEmail(email)!!.cards.values.single()
        assertEquals(listOf(2, "1111"), listOf(card.walletType, card.physicalLastFour))
        // The row shows the wallet card's physicalLastFour, not a last four of its own.
        expect("wallet row") { shows("**** 1111") }
    }

    /** A finished session (made through the server's API) is listed, opened and its receipt mailed. */
    @Test
    fun parkingHistoryShowsAPastSessionAndSendsItsReceipt() {
        val email = "hugo@example.com"
        openAccount(email)
        tap("\"Parking history\"")
        expect("empty history") { shows("No parking sessions yet") }
        phone.back() // not the task's first screen: back to the account
        expect("account again") { phone.activity is YourAccountActivity }
        val user = server.state.userByEmail(email)!!
        val token = server.state.idToken(user)
        // The session below needs a vehicle and a payment method, so both are made through the
        // server first.
        post("parking/v1/vehicles/registerVehicleOwnership", token, """{"id":"HS01ABC"}""")
        val card = backend.addCard(server.state, user, "4242", null, 12, 2030, 1, null, false, null)
        val started = post("parking/v1/sessions/beginScheduledParkingSession", token,
            """{"entityId":"2bf3a185-3310-5f7a-9b5b-8a53f189bdcb","vehicleRegistrationMark":"HS01ABC","paymentMethodId":"${card.id}","duration":"PT1H"}""")
        // Pulls the string value of the "result" field, the new session's id, out of the JSON
        // reply.
        val sessionId = Regex("\"result\"\\s*:\\s*\"([^\"]+)\"").find(started)!!.groupValues[1]
        // Ending the session at once leaves a session that is finished but has been charged.
        post("parking/v1/sessions/endParkingSessionNow", token, """{"parkingSessionId":"$sessionId"}""")

        tap("\"Parking history\"")
        tap("\"HS01 ABC")
        // Locale.UK fixes the decimal point, so a total of 1.5 reads "£1.50", as the details
        // screen shows it.
        val total = "£%.2f".format(java.util.Locale.UK, server.state.sessions[sessionId]!!.total)
        // An exact match on the line form "id ViewClass \"text\"", so a longer value with the same
        // prefix fails.
        expect("details with the session's total") { phone.screenLines().any { it == "totalPriceValue MaterialTextView \"$total\"" } }
        // Ended at once: its one started minute, as its receipt rounds it up.
        assertTrue(phone.screenLines().contains("durationValue MaterialTextView \"1m\""))
        tap("actionBtn")
        // The backend records mail in its outbox; a receipt is tagged "receipt:" followed by the
        // session id.
        expect("receipt mailed") { server.state.outbox.any { it.to == email && it.kind == "receipt:$sessionId" } }
    }

    /**
     * Sends an authenticated JSON POST to the backend and returns the reply body. Any status other
     * than 200 fails the test, with the path as the message.
     */
    private fun post(path: String, token: String, body: String): String {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
        // Reading responseCode sends the request. Only then is the body read.
        assertEquals(path, 200, c.responseCode)
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun deletingTheAccountMarksTheUserDeletedAndSignsOut() {
        val email = "dora@example.com"
        openAccount(email)
        // The quote is left open: the link's text continues past this prefix.
        tap("\"If you no longer need the app")
        tap("deleteBtn")
        tap("deleteBtn") // the confirmation sheet
        expect("success message") { phone.screenLines().any { it.startsWith("successMessage ") && email in it } }
        // The user stays in the server's state and is only flagged as deleted.
        assertTrue(server.state.users.values.single { it.email == email }.deleted)
        // Firebase sign-out has already happened by the time the success message shows.
        assertEquals(null, com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)
        tap("returnBtn")
        // Returning lands on the map, which finds no signed-in user and starts FirebaseUI's
        // sign-in flow.
        expect("signed out: the map hands on to the sign-in screen") { phone.activity is com.firebase.ui.auth.KickoffActivity }
    }

    @Test
    fun accountShowsTheUserAndLogsOut() {
        val email = "lola@example.com"
        openAccount(email)
        expect("email shown") { shows(email) }
        // A vehicle and a card added elsewhere (another phone) show after pulling the list down.
        val user = server.state.userByEmail(email)!!
        // Registered directly through the API, so the open account screen does not know about it
        // until refreshed.
        post("parking/v1/vehicles/registerVehicleOwnership", server.state.idToken(user), """{"id":"SY01NCD","description":"Van"}""")
        backend.addCard(server.state, user, "4444", null, 1, 2030, 2, null, false, "Spare")
        (phone.activity as YourAccountActivity).onRefresh()
        // Both rows show only after the refresh has fetched them again.
        expect("synced rows") { shows("SY01 NCD Van") && shows("**** 4444 Spare") }
        tap("\"Log out\"")
        expect("signed out: the map hands on to the sign-in screen") { phone.activity is com.firebase.ui.auth.KickoffActivity }
        // Logging out also clears Firebase's current user.
        assertEquals(null, com.google.firebase.auth.FirebaseAuth.getInstance().currentUser)
    }

    /** North Place car park is barrier-less; its check lists what the user lacks and lets them add it. */
    @Test
    fun barrierlessCarParkCheckListsAndAddsTheVehicle() {
        val email = "bart@example.com"
        onMap(email)
        // Location must be granted before the fake position is set and the map can centre on it.
        phone.grant("all")
        phone.location(51.904, -2.0752)
        // Gives the map time to load and show the car parks around the position.
        phone.waitSeconds(3.0)
        // Tapping the car park's own coordinates selects it.
        phone.mapTap(51.904, -2.0752)
        tap("payButton")
        expect("barrier overview") { phone.activity is BarrierOverviewScreenActivity && shows("Barrier-less car park") }
        // The overview's picture must actually load, not only its view.
        assertNotNull(phone.activity!!.findViewById<ImageView>(R.id.image).drawable)
        tap("\"OK, got it\"")
        // A new user has neither a vehicle nor a payment method, so the check lists both.
        expect("check details") { shows("Add vehicle") && shows("Add payment method") }
        tap("\"Add vehicle\"")
        assertTrue(phone.type("registrationPlateInput", "BA12RRR"))
        tap("optInOutSwitch")
        tap("saveBtn")
        // Saving from the check returns to the overview, not to the account, and the new plate is
        // listed there.
        expect("vehicle listed in the check") { phone.activity is BarrierOverviewScreenActivity && shows("BA12 RRR") }
        assertTrue(server.state.userByEmail(email)!!.vehicles["BA12RRR"]!!.optedInBarrierIntegration)
    }
}

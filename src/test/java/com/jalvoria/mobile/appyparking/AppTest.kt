package com.jalvoria.mobile.appyparking

import backend.BackendServer
import backend.Trial
import com.jalvoria.mobile.appyparking.ui.authentication.emailVerification.EmailVerificationActivity
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import phone.Phone
import java.util.TimeZone

/** The app on the phone, against the backend replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    protected val phone = Phone()

    private val zoneBefore = TimeZone.getDefault()

    /** The phone and the town keep one time zone, chosen so that it is a working day's morning or afternoon
     *  there now (not a Sunday or a bank holiday), when parking is paid: the jobs do not depend on the hour at
     *  which the tests run. */
    @Before
    fun workingHours() {
        val now = DateTime.now(DateTimeZone.UTC)
        val hours = (listOf(10) + (9..16)).flatMap { at -> listOf(0, 24, -24).map { at - now.hourOfDay + it } }
            .filter { it in -23..23 }.first { h ->
                val day = now.plusHours(h).toLocalDate()
                day.dayOfWeek != DateTimeConstants.SUNDAY && server.seed.holidays.values.none { day in it }
            }
        val zone = DateTimeZone.forOffsetHours(hours)
        System.setProperty("appy.backend.timeZone", zone.id)
        DateTimeZone.setDefault(zone)
        TimeZone.setDefault(zone.toTimeZone())
    }

    @After
    fun stopApp() {
        System.clearProperty("appy.backend.timeZone")
        TimeZone.setDefault(zoneBefore)
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zoneBefore))
        phone.stop()
        stopKoin()
    }

    /** Whether a view on the screen shows a text beginning with [text] ([anywhere]: whether a screen line holds it). */
    protected fun shows(text: String, anywhere: Boolean = false) =
        phone.screenLines().any { it.contains(if (anywhere) text else "\"$text") }

    /** Asserts [condition] after letting the app run, printing the screen when it does not hold. */
    protected fun expect(what: String, condition: () -> Boolean) {
        if (!phone.waitUntil(condition = condition)) {
            println("=== screen when '$what' failed\n" + phone.screenLines().filter { !it.startsWith("scrollItem") }.joinToString("\n"))
            throw AssertionError(what)
        }
    }

    protected fun tap(target: String) = expect("tap $target") { phone.tap(target) }

    /** A new user creates an account in the sign-in screen and lands on the email verification. */
    protected fun signUp(email: String) {
        phone.start()
        assertTrue(phone.tap("newAccountBtn"))
        assertTrue(phone.tap("skip"))
        assertTrue(phone.type("text1", email))
        assertTrue(phone.type("text2", "secret123"))
        assertTrue(phone.tap("button2"))
        assertTrue(phone.waitUntil { phone.activity is EmailVerificationActivity })
    }

    /** A new user verifies the email, accepts the terms, sets the parking preferences and lands on the map. */
    protected fun onMap(email: String) {
        signUp(email)
        server.state.userByEmail(email)!!.emailVerified = true
        assertTrue(phone.tap("alreadyVerifiedLabel"))
        assertTrue(phone.tap("nextBtn"))
        assertTrue(phone.waitUntil { phone.activity is GdprActivity })
        assertTrue(phone.tap("agreeBtn"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
    }

    /** A month later the user's trial has ended: the app's process has long ended and the user opens it again, on the paywall. */
    protected fun afterTrialEnded(email: String) {
        val now = server.now()
        server.state.userByEmail(email)!!.trial = Trial(now.minusDays(31), now.minusDays(1))
        phone.stop()
        phone.start()
        expect("paywall") { phone.activity is PaywallActivity }
    }

    /** Fills in the card page that the add-card screen's WebView shows, as a person does, and saves the card. */
    protected fun fillInCardPage(number: String) {
        for ((field, value) in listOf("holder" to "Ann Test", "number" to number, "month" to "12", "year" to "2030", "cvc" to "123"))
            assertTrue(phone.type(field, value))
        assertTrue(phone.tap("\"Save card\""))
    }

    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer()
            BackendServer.pointAppAt(server.start())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}

package com.jalvoria.mobile.appyparking

import android.net.Uri
import com.android.billingclient.api.BillingStandIn
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertActivity
import com.jalvoria.mobile.appyparking.ui.authentication.createAccount.CreateAccountActivity
import com.jalvoria.mobile.appyparking.ui.authentication.gdpr.GdprActivity
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {
    private fun mails(email: String) = server.state.outbox.count { it.to == email && it.kind == "verification" }

    @After
    fun clearStandIns() {
        FirebaseRemoteConfig.remoteValues.clear()
        BillingStandIn.reset()
    }

    /** An unverified address fails the check; the mail is sent again; "sign up again" signs out. */
    @Test
    fun unverifiedUserGetsTheMailAgainOrSignsUpAgain() {
        signUp("ann@example.com")
        val sent = mails("ann@example.com")
        assertTrue(sent >= 1)
        assertTrue(phone.tap("alreadyVerifiedLabel"))
        assertTrue(phone.tap("resendBtn"))
        assertEquals(sent + 1, mails("ann@example.com"))
        assertFalse(server.state.userByEmail("ann@example.com")!!.emailVerified)
        assertTrue(phone.tap("\"Sign up with another email\""))
        assertTrue(phone.waitUntil { phone.activity?.javaClass?.simpleName == "KickoffActivity" })
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    /** A verified new user gets the trial once, accepts the terms, sets preferences; the next launch goes to the map. */
    @Test
    fun verifiedUserGetsTheTrialAndAcceptsTheTermsBeforeTheMap() {
        onMap("bob@example.com")
        val bob = server.state.userByEmail("bob@example.com")!!
        val trial = bob.trial
        assertNotNull(trial)
        assertTrue(bob.consents.termsOfUse && bob.consents.privacyPolicy)
        phone.back() // "Press back again to exit"
        assertTrue(phone.activity is MainActivity)
        phone.back() // the screens before the map are closed: the app is left
        assertNull(phone.activity)
        phone.stop() // the app's process ends; the launcher starts it again
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        assertSame(trial, bob.trial)
        // The splash keeps no history: Back on the map asks once more, then leaves the app.
        phone.back()
        assertTrue(phone.activity is MainActivity)
        phone.back()
        assertNull(phone.activity)
        phone.start()
        // The account's privacy settings: the accepted terms show no switch and no Agree button.
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.tap("\"My account\""))
        assertTrue(phone.tap("\"Privacy settings\""))
        assertTrue(phone.waitUntil { phone.activity is GdprActivity })
        assertFalse(phone.screenLines().any { it.startsWith("termsSwitch ") || it.startsWith("agreeBtn ") })
    }

    /** An existing user signs in from the welcome screen, then follows a link into the app. */
    @Test
    fun existingUserSignsInAndFollowsALink() {
        server.state.createUser("cat@example.com", "secret123").apply {
            emailVerified = true
            consents.termsOfUse = true; consents.privacyPolicy = true
            trial = backend.Trial(server.now().minusDays(1), server.now().plusDays(20))
        }
        phone.start()
        assertTrue(phone.tap("alreadyHaveAccountBtn"))
        assertTrue(phone.type("text1", "cat@example.com"))
        assertTrue(phone.type("text2", "secret123"))
        assertTrue(phone.tap("button1"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertEquals("cat@example.com", FirebaseAuth.getInstance().currentUser?.email)
        assertEquals("cat@example.com", Firebase.analytics.userProperties["email"]) // analytics keeps whole names
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        phone.open("appyparking://open/subscription")
        assertTrue(phone.waitUntil { phone.activity is SubscriptionStatusActivity })
    }

    /** A guest who bought a plan is reminded, on the next launch, to create an account. */
    @Test
    fun payingGuestIsRemindedToCreateAnAccount() {
        BillingStandIn.addPurchase(phone.app.packageName, "monthly.notrial")
        phone.start()
        assertTrue(phone.tap("alreadyHaveAccountBtn"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        phone.stop()
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is CreateAccountActivity })
        assertTrue(phone.tap("createAccountBtn"))
        assertTrue(phone.waitUntil { phone.activity?.javaClass?.simpleName == "KickoffActivity" })
    }

    /** Remote config asks for a newer version: the app stops at the upgrade alert. */
    @Test
    fun outdatedAppAsksForUpgrade() {
        FirebaseRemoteConfig.remoteValues["v2_GlobalConfiguration"] =
            """{"appVersion":{"minVersion":"5.0.0","suspended":false,"screen":{"title":"Time to update","message":"This version is no longer supported.","buttonText":"Update"}}}"""
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is AppConfigurationAlertActivity })
        assertTrue(shows("Time to update"))
        // The template gives no link: "Update" opens the app's page in the store.
        tap("\"Update\"")
        expect("the store page") { phone.outside.lastOrNull()?.data == Uri.parse("market://details?id=${phone.app.packageName}") }
    }

    /** A suspended app whose screen has no button link answers the button instead of crashing. */
    @Test
    fun suspendedAppWithoutALinkClosesItsAlert() {
        FirebaseRemoteConfig.remoteValues["v2_GlobalConfiguration"] =
            """{"appVersion":{"minVersion":"1.0.0","suspended":true,"screen":{"title":"Out of service","message":"The app is paused for maintenance.","buttonText":"OK"}}}"""
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is AppConfigurationAlertActivity })
        tap("\"OK\"")
        expect("the alert closed") { phone.activity !is AppConfigurationAlertActivity }
    }
}

package com.jalvoria.mobile.appyparking

import android.content.Intent
import android.widget.Spinner
import com.android.billingclient.api.BillingStandIn
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusActivity
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Premium: the paywall, the subscription status with the day pass and the trial's end, the debug screen. */
class PremiumTest : AppTest() {

    @After
    fun forgetPurchases() = BillingStandIn.reset()


    private fun openDrawerItem(title: String) {
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.tap("\"$title\""))
    }

    /** The paywall, the subscription status, the trial's end and the day pass. */
    @Test
    fun endedTrialBringsThePaywallWhichUnlocksPremiumOnlyWhenPaid() {
        val email = "pia@example.com"
        onMap(email)
        openDrawerItem("Premium")
        assertTrue(phone.waitUntil { phone.activity is SubscriptionStatusActivity && shows("29 days left of your trial", anywhere = true) })
        phone.back()
        afterTrialEnded(email)
        assertTrue(shows("Your free trial has ended", anywhere = true) && shows("\"£1.99\"", anywhere = true) && shows("\"£4.99\"", anywhere = true))

        // Unpaid (the Play Store stand-in's answer): the plans stay, nothing is owned, premium stays locked.
        assertTrue(phone.tap("\"Day pass\""))
        assertTrue(phone.tap("confirmButton"))
        assertTrue(phone.waitUntil { phone.activity is PaywallActivity && shows("confirmButton", anywhere = true) })
        assertTrue(BillingStandIn.purchases.isEmpty())
        assertEquals(SubscriptionStatus.FreePlan, GlobalContext.get().get<SubscriptionStatusProvider>().getSubscriptionStatus())

        BillingStandIn.purchaseFlowsPaid = true
        phone.waitSeconds(2.0)   // a person looks again; the confirm button ignores a second tap within 2 s
        assertTrue(phone.tap("confirmButton"))
        assertTrue(phone.tap("dialogButtonPrimary"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        assertTrue(BillingStandIn.purchases.single().isAcknowledged)

        // Premium now: the drawer's entry shows the day pass's remaining time instead of the paywall.
        openDrawerItem("Premium")
        assertTrue(phone.waitUntil { phone.activity is SubscriptionStatusActivity && shows("23 hours left of your day pass", anywhere = true) })
    }

    /** The trial's status offers Premium; the paywall's "Already paid?" hands a mail to the mail app. */
    @Test
    fun trialStatusOpensThePaywallWhoseAlreadyPaidMailsSupport() {
        onMap("pam@example.com")
        openDrawerItem("Premium")
        assertTrue(phone.tap("\"Get Premium\""))
        assertTrue(phone.waitUntil { phone.activity is PaywallActivity })
        // "See all features" lays the comparison over the plans, with a background and its headings; "View free plans" goes back.
        tap("\"See all features\"")
        expect("comparison") { shows("Compare Free and Premium") && shows("Free") && shows("Premium") }
        assertNotNull((phone.activity as PaywallActivity).supportFragmentManager.findFragmentByTag("PaywallFeaturesComparisonFragment")!!.requireView().background)
        tap("\"View free plans\"")
        expect("back on the plans") { !shows("Compare Free and Premium") && !shows("View free plans") }
        assertTrue(phone.scroll("list", 10))
        assertTrue(phone.tap("\"Already paid?\""))
        assertTrue(phone.waitUntil(3_000) { phone.outside.isNotEmpty() })
        assertEquals(Intent.ACTION_SENDTO, phone.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    /** Only an in-house build has the debug entry; its screen picks the search index the map then uses. */
    @Test
    @Config(shadows = [InhouseFlavor::class])
    fun inhouseDebugScreenSelectsTheSearchIndex() {
        onMap("dee@example.com")
        openDrawerItem("Debug")
        assertTrue(phone.waitUntil { phone.activity is BuildVersionActivity })
        assertTrue(phone.screenLines().any { it.startsWith("versionNumberLabel") && it.endsWith("\"4.9.9\"") })
        val activity = phone.activity!!
        // Choosing from each drop-down, as a finger on its list would.
        activity.findViewById<Spinner>(R.id.spinnerEnv).setSelection(1, false)
        assertTrue(phone.waitUntil { activity.findViewById<Spinner>(R.id.spinnerIndex).count == 3 })
        activity.findViewById<Spinner>(R.id.spinnerIndex).setSelection(2, false)
        phone.settle()
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity && shows("Cheltenham (candidate)", anywhere = true) })
    }
}

/** The in-house flavor without a second build: what BuildConfig.FLAVOR = "inhouse..." makes IS_INHOUSE_BUILD read. */
@Implements(className = "com.jalvoria.mobile.appyparking.ConstantsKt", isInAndroidSdk = false)
class InhouseFlavor {
    companion object {
        @JvmStatic
        @Implementation
        fun getIS_INHOUSE_BUILD(): Boolean = true
    }
}

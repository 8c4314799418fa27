/*
 * Checks onboarding rules one component at a time under Robolectric, without the AppTest base. The
 * tests cover version comparison and the remote-config alert decision, and deep-link dispatch
 * through a real DeepLinkDispatcherActivity. They also cover the create-account reminder interval
 * kept in SharedPreferences and ScreenFlowManager's choice of the next initial screen. Koin is
 * read from GlobalContext, and stopKoin after each test clears it, so the next test does not find
 * a context already running.
 */
package com.jalvoria.mobile.appyparking

import android.content.Intent
import android.net.Uri
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.domain.model.AppVersion
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertUtils
import com.jalvoria.mobile.appyparking.ui.alerts.versionComparator.Version
import com.jalvoria.mobile.appyparking.ui.deeplink.DeepLinkDispatcherActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.flows.ScreenStatusProvider
import com.jalvoria.mobile.appyparking.ui.startup.SplashScreenActivity
import com.facebook.FacebookSdk
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The runner supplies the Application, activity controllers and the shadows used to read started
 * intents.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingRulesTest {
    /**
     * Milliseconds in a day, used to move the stored last-shown time six days and seven days into
     * the past.
     */
    private val DAY_MS = 24 * 60 * 60 * 1000L

    /** The Facebook SDK's content provider initialises it when the process starts; Robolectric starts none. */
    @Before
    fun startFacebookSdk() = FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())

    @After
    fun stopApp() = stopKoin()

    /**
     * Only the minimum version and the suspended flag vary here; the other two AppVersion fields
     * stay null.
     */
    private fun version(min: String?, suspended: Boolean? = false) = AppVersion(min, null, suspended, null)

    /** The app (4.9.9) is outdated only when remote config names a higher minimum; suspension always alerts. */
    @Test
    fun appVersionCheck() {
        // Missing trailing parts count as zero, as the next checks also show, so 4.10 is below
        // 4.10.1 but 5 equals 5.0.0.
        assertTrue(Version("4.10").isLowerThan(Version("4.10.1")))
        // Parts compare as numbers, not as text: 9 < 10, so 4.9.9 is below 4.10.0.
        assertTrue(Version("4.9.9") < Version("4.10.0"))
        assertEquals(0, Version("5").compareTo(Version("5.0.0")))
        // Anything after a hyphen is ignored, so 5.1-beta compares equal to 5.1.
        assertEquals(0, Version("5.1-beta").compareTo(Version("5.1")))
        // A minimum equal to the app's own version, or lower, does not alert; only a strictly
        // higher one does.
        assertFalse(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version("4.9.9")))
        assertFalse(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version("4.9")))
        assertTrue(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version("4.10.0")))
        assertTrue(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version("5")))
        // Suspension alerts even when the minimum is far below the app's version.
        assertTrue(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version("1.0", suspended = true)))
        // A null minimum with a null suspended flag gives no alert, and neither does a missing
        // AppVersion.
        assertFalse(AppConfigurationAlertUtils.shouldShowConfigurationAlert(version(null, suspended = null)))
        assertFalse(AppConfigurationAlertUtils.shouldShowConfigurationAlert(null))
    }

    /**
     * Launches the dispatcher with a VIEW intent and requires it to finish at once. Returns the
     * action extra handed to SplashScreenActivity, or null when nothing was started.
     */
    private fun dispatch(uri: String?): String? {
        val intent = Intent(Intent.ACTION_VIEW, uri?.let { Uri.parse(it) })
        val activity = Robolectric.buildActivity(DeepLinkDispatcherActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
        // No started activity means the link was dropped; any link that is forwarded must go to
        // the splash screen.
        val next = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(SplashScreenActivity::class.java.name, next.component?.className)
        return next.getStringExtra(DeepLinkDispatcherActivity.EXTRAS_DEEPLINK_ACTION)
    }

    /** Only the app's scheme and host with one of its exact paths is forwarded, with the path's action. */
    @Test
    fun deepLinkDispatch() {
        assertEquals("open_search", dispatch("appyparking://open/search"))
        assertEquals("open_news", dispatch("appyparking://open/news"))
        assertEquals("open_map", dispatch("appyparking://open/map"))
        assertEquals("open_subscription", dispatch("appyparking://open/subscription"))
        assertEquals("open_rate_app", dispatch("appyparking://open/rate"))
        // The action is not built from the path text: "rate" gives open_rate_app and
        // "rate-stealth" gives open_rate_app_stealth.
        assertEquals("open_rate_app_stealth", dispatch("appyparking://open/rate-stealth"))
        assertEquals("open_app", dispatch("appyparking://open/app"))
        // Matching is exact: a trailing slash, different case, another host or scheme, or a
        // missing path are all dropped.
        assertNull(dispatch("appyparking://open/search/"))
        assertNull(dispatch("appyparking://open/SEARCH"))
        assertNull(dispatch("appyparking://other/search"))
        assertNull(dispatch("https://open/search"))
        assertNull(dispatch("appyparking://open"))
        // An intent with no data still finishes the dispatcher without starting anything.
        assertNull(dispatch(null))
    }

    /** The create-account reminder is due at once, then not again until a week after it was last shown. */
    @Test
    fun createAccountReminderInterval() {
        // Its own preferences file, empty at the start of the test, so the first check finds no
        // last-shown time.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("reminder_rule", 0)
        with(AuthFlowUtils) {
            assertTrue(prefs.shouldShowCreateAccountReminder())
            prefs.setCreateAccountShown()
            // Each call adds one to the show count, so two calls give 2, and each call also
            // records when it was shown.
            prefs.setCreateAccountShown()
            assertEquals(2, prefs.createAccountShowNumber())
            assertFalse(prefs.shouldShowCreateAccountReminder())
            // The test writes the key directly, so the name must match the one AuthFlowUtils
            // stores; six days back is still inside the interval.
            prefs.edit().putLong("create_account_last_shown", System.currentTimeMillis() - 6 * DAY_MS).apply()
            assertFalse(prefs.shouldShowCreateAccountReminder())
            // Seven days plus one second back is past the interval; the extra second keeps the
            // check clear of the exact boundary.
            prefs.edit().putLong("create_account_last_shown", System.currentTimeMillis() - 7 * DAY_MS - 1000).apply()
            assertTrue(prefs.shouldShowCreateAccountReminder())
        }
    }

    /** The initial-flow rules for a signed-out, unpaid user, first match wins, and the routes out of welcome and trial. */
    @Test
    fun screenFlowOrder() {
        val koin = GlobalContext.get()
        // The flow comes from the user-session scope, while the status provider comes from the
        // root graph; flags set on the provider change the flow's answers below.
        val flow = koin.get<UserSessionScopeHelper>().get<ScreenFlowManager>()
        val status = koin.get<ScreenStatusProvider>()
        // Both arguments are always null, so only the stored flags and the preferred screen change
        // the answer.
        fun splash() = flow.nextScreenForSplash(null, null)

        assertEquals(InitialFlowScreen.Welcome, splash())
        assertEquals(InitialFlowScreen.Benefits, flow.nextScreenForWelcome(isNew = true))
        assertEquals(InitialFlowScreen.Authentication(), flow.nextScreenForWelcome(isNew = false))
        assertEquals(InitialFlowScreen.Authentication(), flow.nextScreenForBenefit())
        // Once the benefits tour is marked as passed, splash skips Welcome.
        status.setBenefitsTourPassed()
        assertEquals(InitialFlowScreen.Authentication(), splash())
        // A preferred screen set on the flow replaces the default Authentication when splash runs
        // next.
        flow.setPreferNextScreen(InitialFlowScreen.Authentication(isExistingAccount = true))
        assertEquals(InitialFlowScreen.Authentication(isExistingAccount = true), splash())
        flow.setPreferNextScreen(InitialFlowScreen.TrialNotGranted)
        assertEquals(InitialFlowScreen.TrialNotGranted, splash())
        flow.setPreferNextScreen(InitialFlowScreen.ParkingPreference)
        assertEquals(InitialFlowScreen.ParkingPreference, splash())
        // A stored Main for a signed-out user without premium still asks to sign in.
        flow.setPreferNextScreen(InitialFlowScreen.Main())
        assertEquals(InitialFlowScreen.Authentication(), splash())

        // When GDPR acceptance is required, it comes before the parking preferences.
        assertEquals(InitialFlowScreen.Gdpr, flow.nextScreenForTrialRoute(isTrialGranted = true, shouldAcceptGdpr = true))
        assertEquals(InitialFlowScreen.ParkingPreference, flow.nextScreenForTrialRoute(isTrialGranted = true))
        // Once the filter screen is marked as passed, a granted trial goes straight to Main.
        status.setFilterScreenPassed()
        assertEquals(InitialFlowScreen.Main(), flow.nextScreenForTrialRoute(isTrialGranted = true))
        // When the trial is not granted, the route also ends at Main.
        assertEquals(InitialFlowScreen.Main(), flow.nextScreenForTrialNotGranted())
    }
}

package com.jalvoria.mobile.appyparking

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.provider.Settings
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.analytics.ktx.analytics
import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityTransitionBroadcastReceiver
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivity
import com.jalvoria.mobile.appyparking.ui.welcome.WelcomeActivity
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/** The parking map: selecting a bay, the bay sheet's actions, the bay list, the choice drawer, location access, "parked". */
class MapTest : AppTest() {
    /** A new user on the map, location granted, standing in the centre of Cheltenham. */
    private fun onMapInCheltenham(email: String) {
        onMap(email)
        phone.grant("all")
        phone.location(51.8994, -2.0783)
        phone.waitSeconds(3.0)
    }

    private fun text(id: String): String? =
        phone.screenLines().firstOrNull { it.startsWith("$id ") && '"' in it }?.substringAfter('"')?.substringBeforeLast('"')

    private fun shows(id: String) = phone.screenLines().any { it.startsWith("$id ") }

    private val map: MapboxMap get() = phone.activity!!.findViewById<MapView>(R.id.mapView).getMapboxMap()

    private fun near(lat: Double, lng: Double) = map.cameraState.center.let { abs(it.latitude() - lat) < 1e-4 && abs(it.longitude() - lng) < 1e-4 }

    /** Another app on the phone that answers [action] for [scheme]. */
    private fun installApp(pkg: String, action: String, scheme: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(phone.app.packageManager).addActivityIfNotPresent(component)
        shadowOf(phone.app.packageManager).addIntentFilterForActivity(component,
            IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
    }

    /** The last screen of another app the app opened (through a chooser: the chosen intent). */
    private fun outsideIntent(): Intent? {
        phone.waitUntil(3_000) { phone.outside.isNotEmpty() }
        val last = phone.outside.removeLastOrNull() ?: return null
        return if (last.action == Intent.ACTION_CHOOSER) last.getParcelableExtra(Intent.EXTRA_INTENT) else last
    }

    /** A14: the map fills from the server around the phone; a tap on a bay opens its sheet with price and hours. */
    @Test
    fun tapOnABayShowsItsPriceAndOperatingHours() {
        onMapInCheltenham("map-select@example.com")
        assertTrue(phone.mapTap(51.89885, -2.0779)) // seed bay "Promenade (upper)", location code 61001
        assertEquals("61001", text("locationCode"))
        assertEquals("Pay £0.50", text("priceLabelPrimary"))
        assertEquals("2h", text("maxStay"))
        assertEquals("Free to park after 20:00", text("subtitleText"))
        assertTrue(shows("operatingHoursTimelineView"))
    }

    /** A37 + A39: from a bay's sheet: street view, copy the address, navigate (app chooser), suggest an edit (e-mail). */
    @Test
    fun baySheetOpensStreetViewCopiesTheAddressNavigatesAndSuggestsAnEdit() {
        installApp("com.google.android.apps.maps", Intent.ACTION_VIEW, "google.streetview")
        installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto")
        onMapInCheltenham("map-sheet@example.com")
        assertTrue(phone.mapTap(51.89885, -2.0779))

        assertTrue(phone.tap("selectedBayStreetViewOpenButton"))
        assertTrue(phone.tap("dialogButtonPrimary"))
        assertTrue(outsideIntent()!!.dataString!!.startsWith("google.streetview:cbll=51.89"))

        assertTrue(phone.tap("selectedBayStreetViewCopyToClipboardButton"))
        val clip = phone.app.getSystemService(ClipboardManager::class.java).primaryClip
        assertEquals("Promenade, Cheltenham, GL50 1LR", clip?.getItemAt(0)?.text?.toString())

        assertTrue(phone.tap("showDirections"))
        if (text("title") == "Navigate to bay") assertTrue(phone.tap("dialogButtonPrimary"))
        assertTrue(outsideIntent()!!.dataString!!.startsWith("google.navigation:"))

        assertTrue(phone.tap("\"Suggest an edit\""))
        val mail = outsideIntent()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).orEmpty().isNotBlank())
    }

    /** A15: the list tab lists the bays in view, cheapest first; "Longest stay" puts the longest stay first. */
    @Test
    fun bayListShowsTheBaysInViewAndSortsThem() {
        onMapInCheltenham("map-list@example.com")
        assertTrue(phone.tap("\"List\""))
        assertTrue(phone.waitUntil { text("addressValue") != null })
        assertEquals("Cheapest", text("sortingName"))
        assertEquals("Pay £0.50", text("priceLabelPrimary"))
        assertEquals("2h", text("maxStayValue"))
        assertTrue(phone.tap("sortingIndicator"))
        assertTrue(phone.tap("\"Longest stay\""))
        assertEquals("Longest stay", text("sortingName"))
        assertEquals("4h", text("maxStayValue"))
    }

    /** A16 + A38: the choice drawer opens the location-code search, and "kerb pilot" starts follow-me: the camera follows the phone. */
    @Test
    fun choiceDrawerOpensLocationCodesAndFollowMeFollowsThePhone() {
        onMapInCheltenham("map-drawer@example.com")
        assertTrue(phone.tap("\"Select location pay\""))
        assertTrue(phone.waitUntil { phone.activity is PlaceSearchActivity })
        val search = phone.activity!!.intent
        assertTrue(search.getBooleanExtra("extra-show-nearby-tab", false))
        assertTrue("9c4bbcf6-27ea-5441-b3a6-24d956a41960" in search.getStringArrayListExtra("extra-authorities").orEmpty())
        assertTrue(phone.tap("navigationButton"))

        assertTrue(phone.tap("\"Park smarter kerb pilot\""))
        assertEquals("Start follow me?", text("title"))
        assertTrue(phone.tap("dialogButtonPrimary"))
        assertTrue(shows("followMeExitButton"))
        phone.location(51.9030, -2.0700)
        assertTrue(phone.waitUntil(5_000) { near(51.9030, -2.0700) })
        assertTrue(phone.tap("followMeExitButton"))
        assertTrue(phone.tap("dialogButtonPrimary"))
        assertFalse(shows("followMeExitButton"))
    }

    /** A46: location refused at the start: the map stays at its default place; "current location" leads to the app's settings. */
    @Test
    fun refusedLocationLeadsToTheAppSettings() {
        onMap("map-refuse@example.com")
        phone.grant("none")
        assertFalse(near(51.8994, -2.0783))
        assertTrue(phone.tap("currentLocationButton"))
        assertEquals("Location access is required to show parking near you.", text("message"))
        assertTrue(phone.tap("button1"))
        val settings = outsideIntent()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(phone.app.packageName, settings.data!!.schemeSpecificPart)
    }

    /** A47: leaving a vehicle is logged as "parked" while the app was backgrounded less than an hour ago, not later. */
    @Test
    fun leavingAVehicleIsLoggedAsParkedWithinAnHourOfBackgrounding() {
        phone.start()
        assertTrue(phone.waitUntil { phone.activity is WelcomeActivity })
        phone.home()
        val prefs = GlobalContext.get().get<SharedPreferences>(named("default_shared_preferences"))
        fun parkedLogged(backgroundedAgo: org.joda.time.Period, activity: Int, transition: Int): Boolean {
            prefs.edit().putString("APP_BACKGROUNDED_TIME", DateTime.now().minus(backgroundedAgo).toString()).commit()
            val before = Firebase.analytics.loggedEvents.size
            val event = ActivityTransitionEvent(activity, transition, android.os.SystemClock.elapsedRealtimeNanos())
            val intent = Intent(phone.app, ActivityTransitionBroadcastReceiver::class.java)
            SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(event)), intent,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
            phone.app.sendBroadcast(intent)
            phone.waitSeconds(0.5)
            return Firebase.analytics.loggedEvents.drop(before).any { it.first.endsWith("EVENT_USER_PARKED") }
        }
        val exit = ActivityTransition.ACTIVITY_TRANSITION_EXIT
        assertTrue(parkedLogged(org.joda.time.Period.minutes(30), DetectedActivity.IN_VEHICLE, exit))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(90), DetectedActivity.IN_VEHICLE, exit))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(30), DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(30), DetectedActivity.WALKING, exit))
    }
}

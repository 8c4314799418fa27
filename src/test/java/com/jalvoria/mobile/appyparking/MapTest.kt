package com.jalvoria.mobile.appyparking

import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import com.google.firebase.ktx.Firebase
import com.google.firebase.analytics.ktx.analytics
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivity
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

    /** The last screen of another app the app opened (through a chooser: the chosen intent). */
    private fun outsideIntent(): Intent? {
        phone.waitUntil(3_000) { phone.outside.isNotEmpty() }
        val last = phone.outside.removeLastOrNull() ?: return null
        return if (last.action == Intent.ACTION_CHOOSER) last.getParcelableExtra(Intent.EXTRA_INTENT) else last
    }

    /** The map fills from the server around the phone; a tap on a bay opens its sheet with price and hours. */
    @Test
    fun tapOnABayShowsItsPriceAndOperatingHours() {
        onMapInCheltenham("map-select@example.com")
        assertTrue(phone.mapTap(51.89885, -2.0779)) // seed bay "Promenade (upper)", location code 61001
        assertEquals("61001", text("locationCode"))
        assertEquals("Pay £0.50", text("priceLabelPrimary"))
        assertEquals("2h", text("maxStay"))
        // The half-open sheet (its peek) shows the bay's name, price and location code.
        assertTrue(listOf(R.id.bayTypeText, R.id.priceLabelPrimary, R.id.locationCode)
            .all { phone.activity!!.findViewById<android.view.View>(it).getGlobalVisibleRect(android.graphics.Rect()) })
        assertEquals("Free to park after 20:00", text("subtitleText"))
        assertTrue(shows("operatingHoursTimelineView"))
        assertFalse(shows("walkingDistanceOutsideWarningTitle")) // no destination set
        // A car park's sheet shows its own spaces and its own location code; a bay without sensors shows no spaces.
        assertTrue(phone.mapTap(51.8995, -2.0772)) // seed car park "Regent Arcade", 540 spaces, location code 61027
        assertTrue(phone.waitUntil { text("availabilityTextExpanded")?.contains("of 540") == true })
        assertEquals("61027", text("locationCode"))
        assertTrue(phone.mapTap(51.9002, -2.0812)) // seed disabled bay "St George's Place", location code 61010
        assertTrue(phone.waitUntil { text("locationCode") == "61010" })
        assertFalse(shows("availabilityTextExpanded"))
    }

    /** From a bay's sheet: street view, copy the address, navigate (app chooser), suggest an edit (e-mail). */
    @Test
    fun baySheetOpensStreetViewCopiesTheAddressNavigatesAndSuggestsAnEdit() {
        onMapInCheltenham("map-sheet@example.com")
        assertTrue(phone.mapTap(51.89885, -2.0779))
        assertTrue(phone.scroll("viewBottomSheet", 10)) // the sheet dragged open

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

    /** A bay's sheet closes when a finger starts dragging the map (the app's move listener). */
    @Test
    fun draggingTheMapClosesTheBaySheet() {
        onMapInCheltenham("map-drag@example.com")
        assertTrue(phone.mapTap(51.89885, -2.0779))
        assertTrue(phone.waitUntil { shows("selectedBayStreetViewOpenButton") })
        assertTrue(phone.mapMove(51.8990, -2.0781, null))
        assertTrue(phone.waitUntil { !shows("selectedBayStreetViewOpenButton") })
    }

    /** No bays in the list: the sheet under its no-data view offers the mapping request, an e-mail. */
    @Test
    fun bayListWithoutDataOffersTheMappingRequestByMail() {
        onMap("mapping@example.com")
        phone.grant("all")
        phone.location(52.3, -2.5) // no parking data around
        phone.waitSeconds(3.0)
        assertTrue(phone.tap("\"List\""))
        assertTrue(phone.waitUntil { phone.screenLines().any { it.contains("\"No bays to list here") } })
        assertTrue(phone.tap("requestMappingButton"))
        assertEquals(Intent.ACTION_SENDTO, outsideIntent()?.action)
    }

    /** The list tab lists the bays in view, cheapest first; "Longest stay" puts the longest stay first. */
    @Test
    fun bayListShowsTheBaysInViewAndSortsThem() {
        onMapInCheltenham("map-list@example.com")
        assertTrue(phone.tap("\"List\""))
        assertTrue(phone.waitUntil { text("addressValue") != null })
        assertEquals("Cheapest", text("sortingName"))
        assertEquals("Free to park", text("priceLabelPrimary")) // Winchcombe Street's free bay, 1 h at most
        assertEquals("1h", text("maxStayValue"))
        assertTrue(phone.tap("sortingIndicator"))
        assertTrue(phone.tap("\"Longest stay\""))
        assertEquals("Longest stay", text("sortingName"))
        assertEquals("7d", text("maxStayValue")) // a long-stay car park
    }

    /** The choice drawer opens the location-code search, and "kerb pilot" starts follow-me: the camera follows the phone. */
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
        assertEquals(listOf("Park from", "Stay"), listOf(text("tvParkFrom"), text("tvStay")))
        phone.location(51.9030, -2.0700)
        assertTrue(phone.waitUntil(5_000) { near(51.9030, -2.0700) })
        assertTrue(phone.tap("followMeExitButton"))
        assertTrue(phone.tap("dialogButtonPrimary"))
        assertFalse(shows("followMeExitButton"))
    }

    /** Location refused at the start: the map stays at its default place; "current location" leads to the app's
     *  settings, and works once location is granted. */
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
        // Back from Settings, nothing changed there (its result given): the button asks again; once location is
        // granted, it moves the camera to the phone's fix.
        phone.back()
        tap("currentLocationButton")
        expect("asked again") { text("message") == "Location access is required to show parking near you." }
        tap("button2")
        phone.grant("all")
        phone.location(51.8994, -2.0783)
        assertTrue(phone.mapMove(51.91, -2.10, null))
        assertFalse(near(51.8994, -2.0783))
        assertTrue(phone.tap("currentLocationButton"))
        assertTrue(phone.waitUntil(5_000) { near(51.8994, -2.0783) })
    }

    /** Leaving a vehicle is logged as "parked" while the app was backgrounded less than an hour ago, not later. */
    @Test
    fun leavingAVehicleIsLoggedAsParkedWithinAnHourOfBackgrounding() {
        onMapInCheltenham("map-parked@example.com") // activity recognition granted: the app subscribes to transitions
        phone.home()
        val prefs = GlobalContext.get().get<SharedPreferences>(named("default_shared_preferences"))
        fun parkedLogged(backgroundedAgo: org.joda.time.Period, activity: String, transition: String): Boolean {
            prefs.edit().putString("APP_BACKGROUNDED_TIME", DateTime.now().minus(backgroundedAgo).toString()).commit()
            val before = Firebase.analytics.loggedEvents.size
            assertTrue(phone.transition(activity, transition))
            return Firebase.analytics.loggedEvents.drop(before).any { it.first.endsWith("EVENT_USER_PARKED") }
        }
        assertTrue(parkedLogged(org.joda.time.Period.minutes(30), "IN_VEHICLE", "EXIT"))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(90), "IN_VEHICLE", "EXIT"))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(30), "IN_VEHICLE", "ENTER"))
        assertFalse(parkedLogged(org.joda.time.Period.minutes(30), "WALKING", "EXIT"))
    }
}

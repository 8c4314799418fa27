package com.jalvoria.mobile.appyparking

import android.widget.AutoCompleteTextView
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.Permit
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowActivity
import com.jalvoria.mobile.appyparking.ui.main.MainActivity
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivity
import com.mapbox.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The map's search jobs: parking preferences, map filters, time window, place and location-code search, guided search. */
class SearchTest : AppTest() {

    @Test
    fun preferencesChosenInOnboardingAreKept() {
        signUp("prefs@example.com")
        server.state.userByEmail("prefs@example.com")!!.emailVerified = true
        assertTrue(phone.tap("alreadyVerifiedLabel"))
        assertTrue(phone.tap("nextBtn"))
        assertTrue(phone.tap("agreeBtn"))
        assertTrue(phone.waitUntil { phone.activity is FilterActivity })
        assertTrue(phone.tap("selectableSwitch"))
        pick("filterVehicleType", 1)
        assertTrue(phone.scroll("walkingTimeSeekBar", 3)) // 5 -> 8 minutes
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })

        val params = session<FilterParamsStorage>().get()
        assertTrue(params.operatorContext.permits!!.contains(Permit(2)))
        assertEquals(VehicleType.ID_MOTORCYCLE, params.operatorContext.vehicleTypeId)
        assertEquals(8, params.walkingDistanceMinutes)
        // The parking preferences show it again.
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.tap("\"Parking preferences\""))
        assertTrue(phone.waitUntil { phone.screenLines().contains("viewSliderSelectorFilterItemSelectedValue MaterialTextView \"8 mins\"") })
    }

    /** With both price check boxes unticked, the filters show their error and can't be applied. */
    @Test
    fun mapFiltersWantAPrice() {
        onMap("price@example.com")
        assertTrue(phone.tap("mapFiltersButton"))
        assertTrue(phone.tap("paramSelectionCheckBox", 1)) // Free to park
        assertTrue(phone.tap("paramSelectionCheckBox", 2)) // Pay to park
        assertTrue(phone.screenLines().contains("bottomErrorMsgTextView MaterialTextView \"Please select at least one price option\""))
        assertTrue(phone.screenLines().contains("mapFiltersApplyButton AppCompatButton \"Apply\" disabled"))
        // The new user's vehicle is neither electric nor a Blue Badge holder's: those layers aren't offered.
        assertFalse(shows("EV charging") || shows("Blue Badge"))
    }

    @Test
    fun mapFiltersHideCarParks() {
        onMapHere("filters@example.com")
        assertTrue(phone.tap("mapFiltersButton"))
        checkboxOfRow(MapFiltersDialogFragment::class.java, "Car parks").performClick()
        phone.settle()
        assertTrue(phone.tap("mapFiltersApplyButton"))
        assertFalse(session<FilterParamsStorage>().get().showCarparkParking)
        // The filters button shows its badge.
        assertEquals(R.drawable.ic_map_filters_selector_with_badge, org.robolectric.Shadows.shadowOf(find("mapFiltersButton").background).createdFromResId)
    }

    @Test
    fun timeWindowSetsTheStayLength() {
        onMapHere("window@example.com")
        assertTrue(phone.tap("dateTimeFiltersContainer"))
        assertTrue(phone.waitUntil { phone.activity is TimeWindowActivity })
        assertTrue(phone.scroll("durationPickerValue", 2)) // the stay's hours wheel (its first) turned by two
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        assertEquals(Duration.create(hours = 2, minutes = 1), session<TimeWindowStorage>().get().duration)
        assertTrue(phone.screenLines().any { it.startsWith("durationValue") && it.contains("\"2h 1m\"") })
    }

    @Test
    fun placeSearchMovesTheMapAndIsRemembered() {
        onMapHere("place@example.com")
        assertTrue(phone.tap("searchQueryContainer"))
        searchAndChoose("Montpellier Gard", "Montpellier Gardens")
        val centre = (find("mapView") as MapView).getMapboxMap().cameraState.center
        assertEquals(51.8953, centre.latitude(), 0.001)
        assertEquals(-2.0798, centre.longitude(), 0.001)

        assertTrue(phone.tap("searchQueryContainer"))
        assertTrue(phone.waitUntil { phone.activity is PlaceSearchActivity })
        assertTrue(phone.screenLines().any { it.startsWith("placeTitle") && it.contains("Montpellier Gardens") })
        // The app's search link reaches the running map (onNewIntent), which opens the search screen.
        assertTrue(phone.tap("navigationButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
        phone.open("appyparking://open/search")
        assertTrue(phone.waitUntil { phone.activity is PlaceSearchActivity })
    }

    @Test
    fun locationCodeSearchOpensPaymentForTheBay() {
        onMapHere("code@example.com")
        assertTrue(phone.tap("btnSelectLocationPay"))
        assertTrue(phone.tap("\"Recent searches\""))
        assertTrue(phone.waitUntil { shows("No recent location codes") })
        assertTrue(phone.type("searchInput", "61003"))
        assertTrue(phone.tap("\"61003\""))
        assertTrue(phone.waitUntil { phone.activity is MainParkingSessionActivity })
        assertTrue(phone.screenLines().contains("appBarTitle MaterialTextView \"61003\""))
        assertTrue(phone.screenLines().contains("appBarSubTitle MaterialTextView \"Montpellier Walk, Cheltenham\""))
    }

    @Test
    fun guidedSearchEndsWithTheBaysBanner() {
        onMapHere("tour@example.com")
        assertTrue(phone.tap("btnFindParkingNearDestination"))
        searchAndChoose("Regent Arc", "Regent Arcade")
        assertTrue(phone.waitUntil { phone.screenLines().any { it.startsWith("tap_bays_details_container") } })
        assertTrue(phone.screenLines().contains("searchQuery MaterialTextView \"Regent Arcade Cheltenham, GL50 1JZ, United Kingdom\""))
        assertTrue(phone.screenLines().contains("banner_title MaterialTextView \"Nearest parking\""))
        // A second place search while the banner is up ends with the banner again.
        assertTrue(phone.tap("searchQueryContainer"))
        searchAndChoose("Montpellier Gard", "Montpellier Gardens")
        assertTrue(phone.waitUntil { phone.screenLines().contains("searchQuery MaterialTextView \"Montpellier Gardens Cheltenham, GL50 1SD, United Kingdom\"") })
        assertTrue(phone.screenLines().any { it.startsWith("tap_bays_details_container") })
        // A tap on the map closes the banner and the guide.
        assertTrue(phone.mapTap(51.9060, -2.0900))
        assertTrue(phone.waitUntil { phone.screenLines().any { it.startsWith("btnFindParkingNearDestination") } })
        assertFalse(phone.screenLines().any { it.startsWith("tap_bays_details_container") })
    }

    /** "Current location" where no address is known (in London, far from the town's gazetteer) returns to the map. */
    @Test
    fun currentLocationWithNoAddressReturnsToTheMap() {
        onMap("far@example.com")
        phone.grant("all")
        phone.location(51.5074, -0.1278)
        // A place searched once puts the "Current location" row above the recent searches.
        assertTrue(phone.tap("searchQueryContainer"))
        searchAndChoose("Montpellier Gard", "Montpellier Gardens")
        assertTrue(phone.tap("searchQueryContainer"))
        assertTrue(phone.waitUntil { phone.activity is PlaceSearchActivity })
        assertTrue(phone.tap("\"Current location\""))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
    }

    /** In the search screen: types [query], chooses [place], confirms the time window that follows. */
    private fun searchAndChoose(query: String, place: String) {
        assertTrue(phone.waitUntil { phone.activity is PlaceSearchActivity })
        assertTrue(phone.type("searchInput", query))
        assertTrue(phone.tap("\"$place\""))
        assertTrue(phone.waitUntil { phone.activity is TimeWindowActivity })
        assertTrue(phone.tap("applyButton"))
        assertTrue(phone.waitUntil { phone.activity is MainActivity })
    }

    private fun find(id: String) = phone.activity!!.findViewById<android.view.View>(
        phone.activity!!.resources.getIdentifier(id, "id", phone.activity!!.packageName))

    /** The map with the location allowed and known, in the town centre. */
    private fun onMapHere(email: String) {
        onMap(email)
        phone.grant("all")
        phone.location(51.8994, -2.0783)
    }

    /** Picks entry [index] of a drop-down field: a tap opens its list, a tap on the entry picks it. */
    private fun pick(id: String, index: Int) {
        val entry = (find(id) as AutoCompleteTextView).adapter.getItem(index).toString()
        assertTrue(phone.tap(id))
        assertTrue(phone.tap("\"$entry\""))
    }

    /** The check box in the row of [label] on the sheet [sheet]. */
    private fun checkboxOfRow(sheet: Class<out androidx.fragment.app.Fragment>, label: String): android.view.View {
        val root = (phone.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { sheet.isInstance(it) }.requireView()
        fun all(v: android.view.View): Sequence<android.view.View> = sequence {
            yield(v); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
        }
        val text = all(root).first { (it as? android.widget.TextView)?.text?.toString() == label }
        return (text.parent as android.view.View).findViewById(R.id.paramSelectionCheckBox)
    }

    private inline fun <reified T : Any> session(): T = GlobalContext.get().let { koin ->
        koin.getScope(koin.get<UserSessionManager>().getActiveUserSessionId().get()).get<T>()
    }
}

/*
 * Checks, under Robolectric, search classes that need Android resources or SharedPreferences: the
 * duration picker view, the place history and the stored map filters with their reset. The history
 * and filter tests take Gson and the history storage's first argument from Koin's GlobalContext,
 * which is started when Robolectric creates the app. Each storage test writes to its own
 * preferences file name, so their values stay apart. Picker changes are read through its
 * durationChanges observer, so a test sees the duration the view settles on rather than the wheel
 * positions it set.
 */
package com.jalvoria.mobile.appyparking

import android.view.ContextThemeWrapper
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.picker.DurationPickerView
import com.jalvoria.mobile.appyparking.core.util.picker.HourScrollPickerView
import com.jalvoria.mobile.appyparking.core.util.picker.MinutesScrollPickerView
import com.google.gson.Gson
import com.jalvoria.mobile.appyparking.core.util.Cost
import com.jalvoria.mobile.appyparking.domain.usecase.ResetMapFiltersUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem
import com.jalvoria.mobile.appyparking.ui.search.history.SearchPlaceHistoryStorage
import com.jalvoria.mobile.appyparking.ui.search.history.SearchPlaceHistoryUseCase
import com.mapbox.geojson.Point
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Search rules that need Android: the duration picker's limits, the place history, stored parking preferences. */
@RunWith(RobolectricTestRunner::class)
class SearchAndroidRulesTest {
    /**
     * Koin refuses a second start while its global context is still running, so it is stopped
     * after each test before the next test's app starts it again.
     */
    @After
    fun stopApp() = stopKoin()

    @Test
    fun durationPickerKeepsWithinItsLimits() {
        // The view is built with the app theme, applied through ContextThemeWrapper over the test
        // application.
        val picker = DurationPickerView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppyParking))
        val hours = picker.findViewById<HourScrollPickerView>(R.id.hoursPicker)
        val minutes = picker.findViewById<MinutesScrollPickerView>(R.id.minutesPicker)
        var picked: Duration? = null
        // observeForever needs no lifecycle owner; picked always holds the latest duration the
        // picker reported.
        picker.durationChanges.observeForever { picked = it }

        // A longest stay of 2 h 30 min limits both wheels.
        picker.setTimberSpec(DurationPickerView.DEFAULT_SPEC.copy(maxDuration = Duration.create(hours = 2, minutes = 30)))
        picker.initialValue = Duration.create(hours = 1)
        // The hour wheel stops at 2, the longest stay's hour.
        assertEquals(listOf(0, 1, 2), hours.adapter.items)
        // At hour 1, below the limit, a full hour of minutes in steps of 5 is offered.
        assertEquals((0..55 step 5).toList(), minutes.adapter.items)

        // At the longest stay's hour only its minutes are offered.
        hours.currentPositionChanges.value = 2
        // Moving the hour wheel alone keeps 0 minutes: 2 h 0 min.
        assertEquals(Duration.create(hours = 2), picked)
        // At 2 h only up to 30 minutes stays within 2 h 30 min.
        assertEquals((0..30 step 5).toList(), minutes.adapter.items)
        // Position 6 of 0, 5, …, 30 is 30 minutes.
        minutes.currentPositionChanges.value = 6
        assertEquals(Duration.create(hours = 2, minutes = 30), picked)

        // 0 h 0 min is below the 5-minute minimum: the pick snaps to the minimum.
        hours.currentPositionChanges.value = 0
        minutes.currentPositionChanges.value = 0
        // The snap to the minimum appears only after the main looper runs its pending work, so it
        // is idled before the check.
        ShadowLooper.idleMainLooper()
        assertEquals(Duration.create(minutes = 5), picked)

        // Without a longest stay the wheels offer a whole day; the one-minute spec steps by one.
        picker.setTimberSpec(DurationPickerView.ONE_MINUTE_SPEC)
        // ONE_MINUTE_SPEC has no longest stay, so the hours are 0 to 23.
        assertEquals((0..23).toList(), hours.adapter.items)
        assertEquals((0..59).toList(), minutes.adapter.items)
    }

    @Test
    fun placeHistoryKeepsTheTenLatestWithoutRepeats() {
        // Its own preferences file, so nothing stored by other tests appears in the history.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("history-rule", 0)
        val history = SearchPlaceHistoryUseCase(SearchPlaceHistoryStorage(GlobalContext.get().get(), prefs))
        // Each choice is a Place with id "id$n" at lng, 51.9; lng lets a repeat choice carry a new
        // position.
        fun choose(n: Int, lng: Double = -2.0) =
            history.onPlaceSelected(SearchResultItem.Place("Place $n", "Cheltenham", "id$n", Point.fromLngLat(lng, 51.9), false))

        (0..10).forEach { choose(it) }
        // Eleven choices keep ten: the newest, Place 10, comes first, and the oldest, Place 0, is
        // dropped.
        assertEquals((10 downTo 1).map { "Place $it" }, history.getItems().map { it.title })

        // Choosing a remembered place again moves it to the front with its new position, once.
        choose(5, lng = -2.1)
        val items = history.getItems()
        assertEquals(listOf("Place 5", "Place 10", "Place 9"), items.take(3).map { it.title })
        // Still ten: the repeat replaced its old entry instead of adding one more.
        assertEquals(10, items.size)
        assertEquals(1, items.count { it.title == "Place 5" })
        // The front entry holds the new point, -2.1, and not the -2.0 it was first stored with.
        assertEquals(-2.1, items[0].point.longitude(), 1e-9)
    }

    @Test
    fun preferencesStoredByAnOlderVersionGetTodaysDefaults() {
        // Its own preferences file, so only the JSON written below is read.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("filters-rule", 0)
        // The stored JSON has no walkingDistanceMinutes and no activityTypeId, as an older version
        // would have written it.
        prefs.edit().putString(FilterParamsStorage.FILTER_PARAMS_KEY,
            """{"showFreeParking":false,"showPaidParking":true,"operatorContext":{"vehicleTypeId":2,"fuelTypeId":2}}""").commit()

        val params = FilterParamsStorage(GlobalContext.get().get<Gson>(), prefs).get()
        // The missing walking distance gets the default of 5 minutes.
        assertEquals(5, params.walkingDistanceMinutes)
        // Values that are present are kept, even where they differ from the defaults.
        assertEquals(false, params.showFreeParking)
        assertEquals(2, params.operatorContext.vehicleTypeId)
        // The 2.3.2 migration derives the activity type from the vehicle type.
        assertEquals(1, params.operatorContext.activityTypeId)
    }

    @Test
    fun resettingMapLayersKeepsTheCostAndWalkingDistanceChosenSince() {
        // Its own preferences file, separate from the older-version test above.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("reset-rule", 0)
        val storage = FilterParamsStorage(GlobalContext.get().get<Gson>(), prefs)
        val reset = ResetMapFiltersUseCase(storage)
        // Changes a layer, the cost ceiling and the walking distance before the reset.
        storage.set(storage.get().copy(showCarparkParking = false, maxCost = Cost(300, "GBP"), walkingDistanceMinutes = 10))

        // Reset goes through the same storage, so the next get shows its result.
        reset.reset()
        val params = storage.get()
        // The hidden car-park layer is shown again after the reset.
        assertEquals(true, params.showCarparkParking)
        assertEquals(Cost(300, "GBP"), params.maxCost)
        assertEquals(10, params.walkingDistanceMinutes)
    }
}

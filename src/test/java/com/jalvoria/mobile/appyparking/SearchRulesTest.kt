/*
 * Tests search use cases and mappers on the plain JVM, without Robolectric. Repositories and
 * Mapbox APIs are JDK dynamic proxies made by fake, which hands each call's method name and
 * arguments to a lambda; a test records the arguments, returns a canned Single and throws for any
 * method it does not expect. Time is controlled in two places: Rx's computation scheduler is
 * swapped for a TestScheduler, which fires intervals only when advanced, and Joda's clock is
 * fixed. restore undoes both after each test, since both are process-wide.
 */
package com.jalvoria.mobile.appyparking

import com.jalvoria.mobile.appyparking.core.util.Cost
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.domain.model.Address
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.MapEntitiesResponse
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.viewport.AuthorityLocationCodeEntry
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsRequest
import com.jalvoria.mobile.appyparking.domain.model.viewport.FetchLocationCodesByAuthorityIdsResponse
import com.jalvoria.mobile.appyparking.domain.model.viewport.LocationCodeEntry
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesSearchRepository
import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.GeometryCollection
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.viewport.SearchParkingByViewportFilters
import com.jalvoria.mobile.appyparking.domain.repository.MapEntitiesRepository
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.domain.model.search.PlaceSearchResult
import com.jalvoria.mobile.appyparking.network.MapboxContextBase
import com.jalvoria.mobile.appyparking.network.MapboxSuggestion
import com.jalvoria.mobile.appyparking.network.MapboxSuggestionContext
import com.jalvoria.mobile.appyparking.ui.search.SearchResultItem
import com.jalvoria.mobile.appyparking.ui.search.SearchResultMapper
import com.jalvoria.mobile.appyparking.network.MapboxGeocodingApi
import com.jalvoria.mobile.appyparking.network.MapboxSearchBoxApi
import com.jalvoria.mobile.appyparking.network.MapboxSuggestionsResponse
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** Rules under the search jobs: outdated time windows, what the filters turn into, query routing. */
class SearchRulesTest {

    /**
     * Runs after every test, pass or fail, so a fixed clock or a swapped scheduler does not leak
     * into later tests.
     */
    @After
    fun restore() {
        // Drops the computation scheduler handler so Rx uses its real schedulers again.
        RxJavaPlugins.reset()
        // Lets Joda's clock run from system time again.
        DateTimeUtils.setCurrentMillisSystem()
    }

    @Test
    fun outdatedWindowMovesToNowKeepingItsLength() {
        // Work on Rx's computation scheduler now runs only when this clock is advanced.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val now = DateTime(2026, 12, 16, 12, 52, 30)
        // Joda's now stays at 12:52:30 however far the TestScheduler is advanced.
        DateTimeUtils.setCurrentMillisFixed(now.millis)
        val twoHours = Duration.create(hours = 2)
        val storage = TimeWindowStorage()
        val useCase = UpdateOutdatedTimeWindowUseCase(storage)

        // A window that is still running is left alone.
        val running = TimeWindow(now.minusHours(1), twoHours)
        storage.set(running)
        // Subscribes before advancing, so the observer sees every emission.
        val seen = useCase.windowUpdatedObservable.test()
        // A minute passes with nothing emitted and the stored window unchanged.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        seen.assertNoValues()
        assertEquals(running, storage.get())

        // Once its end has passed, the next check moves its start to now (to the minute).
        storage.set(TimeWindow(now.minusHours(3), twoHours))
        // 119 s have passed in total: the check at 60 s saw the running window, and the next is
        // due at 120 s.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        seen.assertNoValues()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        // The start becomes 12:52:00, with the seconds of 12:52:30 dropped, and the 2 h length is
        // kept.
        val moved = TimeWindow(DateTime(2026, 12, 16, 12, 52, 0), twoHours)
        seen.assertValue(moved)
        assertEquals(moved, storage.get())
        // Disposed so the once-a-minute check emits nothing into the next part.
        seen.dispose()

        // The follow-me reset moves the start on its own interval, rounded to that many minutes.
        val reset = useCase.resetWindowTimeOnInterval(5 * 60_000L).test()
        clock.advanceTimeBy(5, TimeUnit.MINUTES)
        // The fixed Joda clock still reads 12:52:30, and the start lands on 12:55, the next
        // 5-minute mark.
        reset.assertValue(TimeWindow(DateTime(2026, 12, 16, 12, 55, 0), twoHours))
        reset.dispose()
    }

    @Test
    fun mapFiltersTurnIntoViewportRequestFilters() {
        // Builds FilterParams from the three layer flags, lets block change more fields through
        // copy, then converts the result the way the viewport search does.
        fun filters(free: Boolean = true, paid: Boolean = true, carParks: Boolean = true, block: FilterParams.() -> FilterParams = { this }) =
            SearchParkingByViewportFilters.fromFilterParams(
                FilterParams(showFreeParking = free, showPaidParking = paid, showCarparkParking = carParks).block())

        val all = filters()
        // With every layer shown nothing is excluded and there is no cost ceiling (null).
        assertEquals(SearchParkingByViewportFilters(false, false, false, false, null, emptySet()), all)
        // Car parks only: both price kinds are dropped along with on-street entities.
        val carParksOnly = filters(free = false, paid = false)
        // Hiding both free and paid parking sets both price exclusions.
        assertEquals(listOf(true, true), listOf(carParksOnly.excludeFreeParking, carParksOnly.excludePaidParking))
        // Car parks stay shown, so only on-street entities are excluded.
        assertEquals(setOf(MapEntityType.ON_STREET), carParksOnly.excludeEntityTypes)
        // Free only, no car parks.
        val freeOnStreet = filters(paid = false, carParks = false)
        // Only paid parking is excluded.
        assertEquals(listOf(false, true), listOf(freeOnStreet.excludeFreeParking, freeOnStreet.excludePaidParking))
        // With car parks hidden, the car-park entity type is excluded.
        assertEquals(setOf(MapEntityType.CAR_PARK), freeOnStreet.excludeEntityTypes)
        // No-parking is excluded only when no-parking, park-later and no-stopping are all hidden.
        assertEquals(false, filters { copy(showNoParking = false, showParkLater = false) }.excludeNoParking)
        assertEquals(true, filters { copy(showNoParking = false, showParkLater = false, showNoStopping = false) }.excludeNoParking)
        // Limited-duration bays and the cost ceiling.
        val limited = filters { copy(showLimitedDuration = false, maxCost = Cost(3, "GBP")) }
        assertEquals(true, limited.excludeTruncatedParking)
        assertEquals(3f, limited.excludeCostGreaterThan)
    }

    @Test
    fun searchQueriesGoToEntityLookupOrSuggestions() {
        // Ids passed to each entity lookup, in call order.
        val entityLookups = mutableListOf<List<String>>()
        // Arguments of each suggestPlaces call, kept by position.
        val suggestCalls = mutableListOf<List<Any?>>()
        // Records the ids asked for and answers with a failed Result, as when offline.
        val repository = fake<MapEntitiesRepository> { name, args ->
            if (name == "getMapEntities") {
                @Suppress("UNCHECKED_CAST")
                entityLookups += args[0] as List<String>
                Single.just(Result.failure<Any>(IllegalStateException("offline")))
            } else error(name)
        }
        // Records each call and answers with no suggestions.
        val searchBox = fake<MapboxSearchBoxApi> { name, args ->
            if (name == "suggestPlaces") {
                suggestCalls += args.toList()
                Single.just(MapboxSuggestionsResponse(emptyList()))
            } else error(name)
        }
        // Any geocoding call throws, so the test fails if either query is routed there.
        val useCase = PlacesSearchUseCase(fake<MapboxGeocodingApi> { n, _ -> error(n) }, searchBox, "token", repository)

        // A UUID-looking query (with or without braces) is looked up as an entity id; a failed lookup gives nothing.
        val id = "55b45eaa-013b-583e-ac54-130f4910ec14"
        // The failed lookup becomes an empty list, not an error.
        assertEquals(emptyList<Any>(), useCase.searchByEntityId(id).blockingGet())
        useCase.searchByEntityId("{$id}").blockingGet()
        useCase.searchByEntityId("Promenade").blockingGet()
        useCase.searchByEntityId("$id-1").blockingGet()
        // Only the two UUID-shaped queries were looked up; the braced one is passed on as typed,
        // braces included, while "Promenade" and the id with "-1" appended are not.
        assertEquals(listOf(listOf(id), listOf("{$id}")), entityLookups)

        // Suggestions: dots and spaces trimmed at the ends; no call for punctuation only or a pair of numbers.
        val near = Point.fromLngLat(-2.0783, 51.8994)
        // Of these four queries, only this first one reaches suggestPlaces.
        useCase.suggest(" Prom. ", near, 10).blockingGet()
        useCase.suggest("...", near, 10).blockingGet()
        useCase.suggest("--!", near, 10).blockingGet()
        useCase.suggest("51 2", near, 10).blockingGet()
        assertEquals(1, suggestCalls.size)
        // Six destructures the recorded arguments by position; a change to suggestPlaces'
        // parameter order moves these names.
        val (query, token, session, types, proximity, limit) = suggestCalls[0].let { Six(it) }
        // " Prom. " is reduced to "Prom".
        assertEquals("Prom", query)
        assertEquals("token", token)
        // The session argument is the use case's own searchBoxID.
        assertEquals(useCase.searchBoxID, session)
        // The types go as one comma-separated string that includes these three.
        assertTrue(types.toString().split(',').containsAll(listOf("address", "poi", "postcode")))
        // Proximity is sent as "longitude,latitude".
        assertEquals("-2.0783,51.8994", proximity)
        assertEquals(10, limit)
    }

    @Test
    fun locationCodesAreNearestFirstAndPayableWhenCashless() {
        // An on-street bay of authority "auth" with a code and a single point at lng, 51.9.
        fun bay(id: String, code: String, lng: Double) = ParkingEntity(
            id, MapEntityType.ON_STREET, "Bay $code", "", "auth", Address("Street $code", "Cheltenham", null, null), code, null, null,
            FeatureCollection.fromFeature(Feature.fromGeometry(GeometryCollection.fromGeometries(listOf(Point.fromLngLat(lng, 51.9))))), null, null)
        // Listed out of order: far, near, mid.
        val bays = listOf(bay("far", "61003", -2.10), bay("near", "61001", -2.08), bay("mid", "61002", -2.09))
        // A var, because the fake reads it at each call, so a later assignment changes what later
        // calls get.
        var capabilities: Single<Result<Map<String, List<String>>>> = Single.just(Result.success(mapOf("near" to listOf("cashless"), "mid" to listOf("other"))))
        // First argument of every call to either fake, in call order.
        val asked = mutableListOf<Any?>()
        val entities = fake<MapEntitiesRepository> { name, args ->
            asked += args[0]
            when (name) {
                "getMapEntities" -> Single.just(Result.success(MapEntitiesResponse(bays + bays[0], null, null, null)))
                "fetchCapabilitiesByIds" -> capabilities
                else -> error(name)
            }
        }
        val search = fake<MapEntitiesSearchRepository> { name, args ->
            asked += args[0]
            // Answers with every bay's code under "auth".
            Single.just(Result.success(FetchLocationCodesByAuthorityIdsResponse(listOf(AuthorityLocationCodeEntry("auth",
                bays.map { LocationCodeEntry(it.locationCode!!, it.entityId) })))))
        }
        val useCase = SearchLocationCodesUseCase(entities, search)
        // At lng -2.078 the bays lie 0.002 (near), 0.012 (mid) and 0.022 (far) degrees of
        // longitude away.
        val here = LatLng(51.9, -2.078)

        val found = useCase.observeLocationCodesForAuthorityIDs(listOf("auth"), here).blockingGet()
        // The first call goes to the search repository, with the authority ids.
        assertEquals(FetchLocationCodesByAuthorityIdsRequest(listOf("auth")), asked[0])
        // Sorted nearest first, and the duplicate "far" appears only once.
        assertEquals(listOf("61001", "61002", "61003"), found.map { it.locationCode })
        // Only "cashless" makes a code payable; mid's "other" does not.
        assertEquals(listOf(true, false, false), found.map { it.supportsPayments })
        // Street and city are joined with ", ", and the two null address fields do not appear.
        assertEquals("Street 61001, Cheltenham", found[0].address)

        // Without capabilities nothing is payable, but the codes are still listed.
        capabilities = Single.error(IllegalStateException("offline"))
        // A failed capabilities lookup still lists the codes, each one marked not payable.
        assertEquals(listOf(false, false, false), useCase.observeLocationCodesForAuthorityIDs(listOf("auth"), here).blockingGet().map { it.supportsPayments })
    }

    @Test
    fun searchResultsListNearbyCodesThenPlacesAndAnIdMatchOnlyAlone() {
        // Only three context fields are set, and they are what the place's subtitle is built from.
        val context = MapboxSuggestionContext(null, null, null, MapboxContextBase("Cheltenham"), null, null,
            MapboxContextBase("Gloucestershire"), MapboxContextBase("Montpellier"), null)
        // The two empty strings leave the suggestion without its formatted lines.
        val gardens = MapboxSuggestion("Montpellier Gardens", "mb1", "poi", "", "", null, context, "en", "park", emptyList(), emptyList())
        val id = "55b45eaa-013b-583e-ac54-130f4910ec14"
        val bayPoint = Point.fromLngLat(-2.0779, 51.89885)
        // A search result whose id and title are both the UUID, at the bay's point.
        val byId = PlaceSearchResult("", bayPoint, emptyList(), id, "Cheltenham", emptyList(), id)
        // A nearby code, passed in with its divider as the codes already listed.
        val code = SearchResultItem.LocationCode("61003", "Montpellier Walk", false, "e", "a", null, true)
        // The current-location row and a divider, which the mapper puts first when its third
        // argument is true.
        val top = listOf(SearchResultItem.CurrentLocation, SearchResultItem.Divider)

        // No suggestions, no codes and no id match give NotFound carrying the query, "zzz".
        assertEquals(top + SearchResultItem.NotFound("zzz"), SearchResultMapper.mapSuggestion(emptyList(), "zzz", true, emptyList(), null))
        // A bay found by its id is offered (titled with the id, so the screen can pick it by itself) when nothing else is.
        assertEquals(top + SearchResultItem.Place(id, "Cheltenham", null, bayPoint, false),
            SearchResultMapper.mapSuggestion(emptyList(), id, true, emptyList(), byId))
        // Nearby location codes come first, then the suggestions; a place without its formatted line is named from its context.
        assertEquals(listOf(code, SearchResultItem.Divider,
            SearchResultItem.Place("Montpellier Gardens", "Cheltenham, Montpellier, Gloucestershire", "mb1", null, false), SearchResultItem.Divider),
            SearchResultMapper.mapSuggestion(listOf(gardens), "Mont", false, listOf(code, SearchResultItem.Divider), byId))
    }

    /**
     * Gives positional destructuring over a list, since a recorded argument list has no component
     * functions of its own.
     */
    private class Six(val l: List<Any?>) {
        operator fun component1() = l[0]; operator fun component2() = l[1]; operator fun component3() = l[2]
        operator fun component4() = l[3]; operator fun component5() = l[4]; operator fun component6() = l[5]
    }

    /**
     * reified T supplies the interface class for the proxy; args is null for methods without
     * parameters, hence the empty array. Calls are told apart by method name alone, and toString,
     * equals and hashCode also reach answer.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<out Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            answer(m.name, args ?: emptyArray())
        } as T
}

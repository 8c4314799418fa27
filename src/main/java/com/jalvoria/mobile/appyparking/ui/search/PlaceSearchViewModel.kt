/*
 * Backs a place search screen: typed queries, nearby location codes and saved history are turned
 * into PlaceSearchState values published through LiveData, and combinedResults decides which list
 * the screen shows. A query is paired with the latest nearby-code list, then sent to the places
 * use case for suggestions and an entity-id lookup, with an older request cancelled when a newer
 * query or nearby list arrives. The recent list is built once at construction from both history
 * use cases. Selecting an item posts it to finishActivityWithDataLive and records it in history,
 * first retrieving its geometry when it only carries a mapbox_id. The current-location action
 * reverse-geocodes currentLocation.
 */
package com.jalvoria.mobile.appyparking.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.SearchLocationCodesUseCase
import com.jalvoria.mobile.appyparking.ui.locationcodes.LocationCodeViewType
import com.jalvoria.mobile.appyparking.ui.locationcodes.history.LocatioCodeHistoryItem
import com.jalvoria.mobile.appyparking.ui.locationcodes.history.SearchLocationCodeHistoryUseCase
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult.CurrentLocation
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult.LocationCodePlace
import com.jalvoria.mobile.appyparking.ui.search.history.PlaceHistoryItem
import com.jalvoria.mobile.appyparking.ui.search.history.SearchPlaceHistoryUseCase
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber
import java.util.Optional

class PlaceSearchViewModel(
    private val placesSearchUseCase: PlacesSearchUseCase,
    private val searchPlaceHistoryUseCase: SearchPlaceHistoryUseCase,
    private val searchLocationCodesUseCase: SearchLocationCodesUseCase,
    private val searchLocationCodeHistoryUseCase: SearchLocationCodeHistoryUseCase,
    private val analyticsService: AnalyticsService,
) : BaseViewModel() {
    /**
     * Read at call time by reverseRequest, by observeLocationCodesForAuthorities and by each
     * query; when null, queries are centred on DEFAULT_LOCATION.
     */
    var currentLocation: LatLng? = null
    /**
     * Has no initial value, so the query pipeline emits nothing until
     * observeLocationCodesForAuthorities has pushed a list, even an empty one.
     */
    private val nearbyResultRelay = BehaviorSubject.create<List<LocationCodePlace>>()
    val nearbyResult = MutableLiveData<PlaceSearchState>()
    val recentResult = MutableLiveData<PlaceSearchState>()
    val searchResult = MutableLiveData<PlaceSearchState>()

    // Shows search results unless the search is empty, in which case the selected tab's content is shown
    val combinedResults =
        searchResult.combineWith(nearbyResult, recentResult) {
            // When the query is empty and no result list is active, this shows the tab's content.
            // For example, after the query is cleared with the NEARBY tab selected,
            // selectedAdapter becomes NEARBY, and the pair is NEARBY with nearbyState; any other
            // tab value gives RECENT with recentState.
            searchState,
                nearbyState,
                recentState,
            ->
            if (searchState is PlaceSearchState.SearchResult && searchState.items.isEmpty() && selectedAdapter.value != LocationCodeViewType.RESULTS) {
                when (selectedTab.value) {
                    LocationCodeViewType.NEARBY -> (LocationCodeViewType.NEARBY to nearbyState)
                    else -> LocationCodeViewType.RECENT to recentState
                }
            } else {
                LocationCodeViewType.RESULTS to searchState
            }
        }
    val currentLocationResult = MutableLiveData<ResultWithProgress<CurrentLocation>>()
    /**
     * Remembers the tab chosen by the user, while selectedAdapter records which list is active;
     * the query pipeline sets the adapter to RESULTS for long queries and back to this tab for an
     * empty query.
     */
    var selectedTab: BehaviorSubject<LocationCodeViewType> = BehaviorSubject.createDefault(LocationCodeViewType.RECENT)
    var selectedAdapter: BehaviorSubject<LocationCodeViewType> = BehaviorSubject.createDefault(LocationCodeViewType.RECENT)
    val finishActivityWithDataLive = MutableLiveData<SearchResultItem>()
    /**
     * Starts as an empty string so combineLatest has a query value as soon as the first nearby
     * list arrives.
     */
    private val queryChanges = BehaviorSubject.createDefault("")

    /**
     * Both subscriptions are set up before any caller can push a query or nearby list; the recent
     * list is read here and not refreshed later in this class.
     */
    init {
        observeQueryChanges()
        observeLocationCodesHistory()
    }

    fun handleItemSelected(item: SearchResultItem.LocationCode) {
        // Location codes already carry their data, so they finish the screen at once with no
        // lookup.
        finishActivityWithDataLive.value = item
        onSearchResultItemSelected(item)
    }

    /**
     * A Place with a mapbox_id is retrieved first to get its geometry. Otherwise it is used as is
     * if it has a point, and an item with neither does nothing.
     */
    fun handleItemSelected(item: SearchResultItem.Place) {
        if (item.mapbox_id != null) {
            val disposable =
                placesSearchUseCase
                    .retrieve(item.mapbox_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        result.onSuccess {
                            val retrievedPoint = it.geometry as Point
                            // The retrieved point is rebuilt from its longitude and latitude and
                            // copied into the item, so the result and history entry carry
                            // coordinates.
                            val itemWithRetrivedGeometry =
                                item.copy(
                                    point = Point.fromLngLat(retrievedPoint.longitude(), retrievedPoint.latitude()),
                                )
                            finishActivityWithDataLive.value = itemWithRetrivedGeometry
                            onSearchResultItemSelected(itemWithRetrivedGeometry)
                        }.onFailure {
                            Timber.e(it)
                            // A failed retrieval replaces the search results with an Error state
                            // instead of finishing the screen.
                            searchResult.value = PlaceSearchState.Error(it)
                        }
                    }, {
                        Timber.e(it)
                        searchResult.value = PlaceSearchState.Error(it)
                    })
            disposeOnCleared(disposable)
        } else if (item.point != null) {
            finishActivityWithDataLive.value = item
            onSearchResultItemSelected(item)
        }
    }

    private fun onSearchResultItemSelected(item: SearchResultItem.LocationCode) {
        searchLocationCodeHistoryUseCase.onPlaceSelected(item)
    }

    /**
     * History entries are later rebuilt with a null mapbox_id, so a place without a point could
     * not be resolved again and is not saved.
     */
    private fun onSearchResultItemSelected(item: SearchResultItem.Place) {
        if (item.point != null) {
            searchPlaceHistoryUseCase.onPlaceSelected(item)
        } else {
            Timber.d("The item doesn't have point, thus will not be cached!!")
        }
    }

    fun onQueryChanged(query: String) {
        queryChanges.onNext(query)
    }

    fun onCurrentLocationSelected() {
        // Progress is posted first so the screen can show loading while the reverse lookup runs.
        currentLocationResult.value = ResultWithProgress.Progress()
        val disposable =
            reverseRequest(currentLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ place ->
                    if (!place.isPresent) {
                        // An empty Optional, including one for a null location or a failed lookup,
                        // is shown as a "No address found" error.
                        currentLocationResult.value = ResultWithProgress.Error(IllegalStateException("No address found"))
                    }
                    place.ifPresent {
                        currentLocation?.let { location ->
                            val point = Point.fromLngLat(location.lng, location.lat)
                            // The coordinates come from the device location, not from the matched
                            // address; only the title is taken from the address.
                            val currentLocation = CurrentLocation(point, it.placeData.title)
                            currentLocationResult.value = ResultWithProgress.Success(currentLocation)
                        }
                    }
                }, {
                    currentLocationResult.value = ResultWithProgress.Error(it)
                })
        disposeOnCleared(disposable)
    }

    fun reverseRequest(query: LatLng?): Single<Optional<SelectedPlace.Place>> =
        if (query == null) {
            // With no location this Single emits an empty value, as when no address is found.
            Single.just(Optional.empty<SelectedPlace.Place>())
        } else {
            // Runs on the io scheduler and keeps only the first feature returned; an empty list
            // becomes an empty Optional.
            placesSearchUseCase
                .reverseLookup(query.lat, query.lng)
                .subscribeOn(Schedulers.io())
                .map {
                    Optional.ofNullable(
                        it
                            .firstOrNull()
                            ?.let { addressFeature ->
                                val point = (addressFeature.geometry as Point)
                                val placeName = SearchResultMapper.getPlaceName(addressFeature)
                                val placeData = PlaceData(point, placeName)
                                SelectedPlace.Place(placeData, false)
                            },
                    )
                }.onErrorReturn {
                    // Lookup errors are logged and turned into an empty Optional, so callers see
                    // them the same way as no address found.
                    Timber.e(it)
                    Optional.empty()
                }
        }

    /**
     * Null or empty ids skip the use case and show NearbyNotFound; an empty list is still pushed
     * to the relay so queries can run.
     */
    fun observeLocationCodesForAuthorities(authorityIds: List<String>?) {
        if (authorityIds?.isNotEmpty() == true) {
            val disposable =
                searchLocationCodesUseCase
                    .observeLocationCodesForAuthorityIDs(authorityIds, currentLocation)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ places ->
                        val items =
                            places.flatMap {
                                // Each code is followed by a Divider, and one info banner ends the
                                // list; two codes give five items.
                                listOf(
                                    SearchResultItem.LocationCode(
                                        title = it.locationCode,
                                        subtitle = it.address,
                                        history = false,
                                        entityId = it.masterEntityId,
                                        authorityId = it.authorityId,
                                        point = it.point,
                                        supportsPayments = it.supportsPayments,
                                    ),
                                    SearchResultItem.Divider,
                                )
                            } + SearchResultItem.LocationCodeInfoBanner
                        // The raw places go to the relay, where the query pipeline filters them by
                        // typed text.
                        nearbyResultRelay.onNext(places)
                        nearbyResult.value = PlaceSearchState.SearchResult(items)
                    }, {
                        // On error the relay still receives an empty list, so search keeps working
                        // with no nearby matches.
                        val items = listOf(SearchResultItem.LocationCodeNearbyNotFound)
                        nearbyResultRelay.onNext(emptyList())
                        nearbyResult.value = PlaceSearchState.SearchResult(items)
                    })
            disposeOnCleared(disposable)
        } else {
            Timber.i("The list of authority Ids must not be null nor empty!!")
            nearbyResultRelay.onNext(emptyList())
            nearbyResult.value =
                PlaceSearchState.SearchResult(
                    listOf(SearchResultItem.LocationCodeNearbyNotFound),
                )
        }
    }

    /**
     * Both histories are merged and sorted newest first by timestamp, then each entry is mapped to
     * a result item followed by a Divider.
     */
    private fun observeLocationCodesHistory() {
        val recentSearches =
            searchLocationCodeHistoryUseCase.getItems()
                .plus(searchPlaceHistoryUseCase.getItems())
                .sortedByDescending { it.timestamp }
                .map {
                    when (it) {
                        is LocatioCodeHistoryItem ->
                            SearchResultItem.LocationCode(
                                title = it.locationCode,
                                subtitle = it.address,
                                history = true,
                                entityId = it.masterEntityId,
                                authorityId = it.authorityId,
                                point = it.point,
                                supportsPayments = it.supportsPayments,
                            )

                        is PlaceHistoryItem ->
                            SearchResultItem.Place(
                                title = it.title,
                                subtitle = it.subtitle,
                                mapbox_id = null,
                                point = it.point,
                                history = true,
                            )

                        else -> throw IllegalArgumentException("Should not happen")
                    }
                }
                .flatMap { listOf(it, SearchResultItem.Divider) }
        // With no history only NoRecentSearches is shown; otherwise a CurrentLocation row leads
        // and a banner ends the list, so two history entries give six items.
        recentResult.value =
            PlaceSearchState.SearchResult(
                if (recentSearches.isEmpty()) {
                    listOf(SearchResultItem.NoRecentSearches)
                } else {
                    listOf(SearchResultItem.CurrentLocation) + recentSearches + SearchResultItem.LocationCodeInfoBanner
                },
            )
    }

    /**
     * switchMapSingle drops the pending request whenever a new query or nearby list arrives, so
     * only the latest pair's result reaches searchResult.
     */
    private fun observeQueryChanges() {
        val disposable =
            Observable.combineLatest(
                queryChanges,
                nearbyResultRelay,
                BiFunction<String, List<LocationCodePlace>, Pair<String, List<LocationCodePlace>>> { query, nearby -> Pair(query, nearby) },
            )
                .switchMapSingle { (query, nearbyPlaces) ->
                    if (query.length >= MIN_QUERY_LENGTH) {
                        // This is set before the network calls start, so combinedResults treats
                        // even an empty result as a search result.
                        selectedAdapter.onNext(LocationCodeViewType.RESULTS)
                        val point = currentLocation?.let { latLng -> Point.fromLngLat(latLng.lng, latLng.lat) } ?: DEFAULT_LOCATION
                        // Nearby codes that match the query are passed to the mapper alongside the
                        // remote suggestions.
                        val nearbyItemsFiltered =
                            nearbyPlaces
                                .filter { filterSanitized(it.locationCode, query) }
                                .flatMap {
                                    listOf(
                                        SearchResultItem.LocationCode(
                                            title = it.locationCode,
                                            subtitle = it.address,
                                            history = false,
                                            entityId = it.masterEntityId,
                                            authorityId = it.authorityId,
                                            point = it.point,
                                            supportsPayments = it.supportsPayments,
                                        ),
                                        SearchResultItem.Divider,
                                    )
                                }
                        // Suggestions, capped at SEARCH_LIMIT, and the entity-id search run
                        // together and both must succeed; only the first entity-id match is used.
                        Single.zip(placesSearchUseCase.suggest(query, point, SEARCH_LIMIT), placesSearchUseCase.searchByEntityId(query)) { result, searchByEntityId ->
                            result to searchByEntityId
                        }.subscribeOn(Schedulers.io())
                            .map<PlaceSearchState> { (suggestions, searchByEntityId) ->
                                val items =
                                    SearchResultMapper.mapSuggestion(
                                        suggestions,
                                        query,
                                        true,
                                        nearbyItemsFiltered,
                                        searchByEntityId.firstOrNull(),
                                    )
                                PlaceSearchState.SearchResult(items)
                            }.onErrorReturn {
                                // Any failure in either call becomes an Error state, and the
                                // pipeline keeps running for later queries.
                                Timber.e(it)
                                PlaceSearchState.Error(it)
                            }
                    } else {
                        // An empty query restores the selected tab as the active list and emits
                        // empty results, which combinedResults replaces with that tab's content.
                        if (query.isEmpty()) {
                            selectedTab.value?.let { selectedAdapter.onNext(it) }
                            Single.just(PlaceSearchState.SearchResult(emptyList()))
                        } else {
                            // One or two characters show a Warning row without calling the use
                            // case.
                            Single.just(PlaceSearchState.SearchResult(listOf(SearchResultItem.Warning)))
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    searchResult.value = it
                })
        disposeOnCleared(disposable)
    }

    // Matches only the query's letters and digits against the location code, ignoring case
    private fun filterSanitized(
        locationCode: String,
        query: String?,
    ): Boolean {
        // A null query matches every code. For example, "ab-12" is reduced to "ab12" and matches
        // "XAB12Y"; a query with no letters or digits reduces to an empty string and matches any
        // code.
        if (query == null) return true
        val filteredConstraint = query.filter { it.isLetterOrDigit() }
        return locationCode.contains(filteredConstraint, ignoreCase = true)
    }

    /**
     * Records a Show call-to-action for the search screen each time it is called.
     */
    fun analyticsShowScreen() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Show,
                screenName = AnalyticsScreenNames.search,
            ),
        )
    }

    /**
     * Only the NEARBY and RECENT tabs are logged; any other view type records nothing.
     */
    fun analyticsSwitchTabTo(viewType: LocationCodeViewType) {
        when (viewType) {
            LocationCodeViewType.NEARBY ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        button = AnalyticsButtonNames.SelectNearby,
                        screenName = AnalyticsScreenNames.search,
                    ),
                )

            LocationCodeViewType.RECENT ->
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        button = AnalyticsButtonNames.SelectRecent,
                        screenName = AnalyticsScreenNames.search,
                    ),
                )

            else -> {}
        }
    }

    companion object {
        /**
         * Counts raw characters, so spaces and punctuation count toward the three characters that
         * a search needs.
         */
        private const val MIN_QUERY_LENGTH = 3
        /**
         * The most suggestions requested from the places use case for each query.
         */
        private const val SEARCH_LIMIT = 10
    }
}

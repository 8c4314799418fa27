/*
 * Turns a shared view state and the latest fetched map content into LiveData for pins, bay shapes,
 * the selected bay and zones, and reports user actions to analytics. Two subjects carry most of
 * the data: persistentViewModelState holds filters, time window, bay and zone selection and map
 * view type, while mapContentBehaviorSubject holds the last fetched content. Each observe method
 * builds an Rx chain from these subjects and hands its subscription to disposeOnCleared. Because
 * the chains use combineLatest, none of them emits until every source has a value, and the state
 * and content subjects start empty.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import timber.log.Timber

/**
 * Keeps its reactive state in subjects and publishes derived map data through LiveData; every
 * subscription it creates is handed to disposeOnCleared.
 */
class MainViewModel(
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    private val mapContentMapper: MapContentMapper,
    private val analyticsService: AnalyticsService,
    private val configurationRepository: ConfigurationRepository,
) : BaseViewModel() {

    // LiveData for consumption by UI components
    private val _mapContentPinsLive = MutableLiveData<MapContentPins>()
    private val _mapContentBayShapesLive = MutableLiveData<MapContentBayShapes>()
    /**
     * Null means no bay is selected; observeBaySelection sets it from an Optional through
     * getOrNull.
     */
    private val _baySelectionLive = MutableLiveData<SelectedBayEntity?>()
    private val _mapContentZonesLive = MutableLiveData<MapContentZones>()

    /**
     * Any true value hides the selected bay from the pins. For example, {"a" to false} keeps the
     * selection, but {"a" to false, "b" to true} drops it. It starts empty, so the selection flow
     * can emit immediately.
     */
    private val temporaryHideSelectedPinSubject =
        BehaviorSubject.createDefault<Map<String, Boolean>>(emptyMap())

    /**
     * Starts as an empty Optional so that the fetch chain is not held back when there is no active
     * session.
     */
    private val currentActiveParkingSessionSubject =
        BehaviorSubject.createDefault(Optional.empty<ActiveParkingSession>())

    /**
     * Latest pins and zones wrapped in Optional. They stay empty until the matching chain first
     * emits.
     */
    private val mapContentPinsStateRelay = BehaviorSubject.createDefault<Optional<MapContentPins>>(Optional.empty())
    private val mapContentZonesStateRelay = BehaviorSubject.createDefault<Optional<MapContentZones>>(Optional.empty())

    /**
     * Has no default, so nothing is fetched until its first value arrives. It has no
     * distinctUntilChanged, so every onNext, even a repeated value, causes another fetch. Its
     * Boolean value is ignored.
     */
    private val forceRefreshDataSubject = BehaviorSubject.create<Boolean>()

    /**
     * Has no default, so every chain built on the state waits for the first State.
     */
    private val persistentViewModelState = BehaviorSubject.create<State>()

    /**
     * Last fetched map content. getVisibleAuthorities returns an empty list until this subject has
     * a value.
     */
    private val mapContentBehaviorSubject = BehaviorSubject.create<MapContent>()

    /**
     * Being a PublishSubject, it delivers only the zoom values emitted after observeForAnalytics
     * has subscribed.
     */
    private val zoomPublishSubject = PublishSubject.create<Double>()

    /**
     * Builds a fetch context whenever a forced refresh arrives or the filters, time window or
     * active session change. doFetchMapContent then consumes the stream.
     */
    private fun observeFilterAndTimeChanges() {
        // Filters, time window and session are each deduplicated on their own, so a State change
        // in any other field does not start a fetch.
        Observable
            .combineLatest(
                forceRefreshDataSubject,
                persistentViewModelState.map { it.filterParams }.distinctUntilChanged(),
                persistentViewModelState.map { it.timeWindow }.distinctUntilChanged(),
                currentActiveParkingSessionSubject.distinctUntilChanged(),
                Function4 { _: Boolean, filterParams: FilterParams, timeWindow: TimeWindow, activeSession: Optional<ActiveParkingSession> ->
                    Triple(filterParams, timeWindow, activeSession)
                },
            )
            .filter {
                // A combination dropped here because there is no viewport is not replayed. A fetch
                // happens only when some source emits again.
                viewportUpdatesUseCase.getCurrentViewport() != null
            }.map { (filterParams, timeWindow, currentSessionEntityId) ->
                Timber.d("observeFilterAndTimeChanges: doFetchMapContent triggered")
                // Reads the viewport a second time and relies on it still being non-null after the
                // filter. An active session is reduced to its entityId, or null when there is
                // none.
                FetchMapEntitiesContext(
                    ViewportUpdate(viewportUpdatesUseCase.getCurrentViewport()!!, null),
                    filterParams,
                    timeWindow,
                    currentSessionEntityId.getOrNull()?.entityId,
                )
            }.doFetchMapContent(configurationRepository)
    }

    /**
     * Derives the displayed pins from the fetched content, the bay selection, the temporary hide
     * flags and whether the view type is RESTRICTED_LIST_VIEW.
     */
    private fun observeMapContentPins() {
        val baySelections =
            persistentViewModelState
                .distinctUntilChanged { previous, current -> previous.baySelection == current.baySelection }
                .map { Optional.ofNullable(it.baySelection) }
        // Compares only the pins, so content updates that leave the pins unchanged do not trigger
        // a recompute.
        val mapContents = mapContentBehaviorSubject.distinctUntilChanged { previous, current -> previous.pins == current.pins }
        val parkingSessionFlags =
            persistentViewModelState
                .map { it.mapViewType == MapViewType.RESTRICTED_LIST_VIEW }
                .distinctUntilChanged()

        // The selected bay is dropped while any temporary hide flag is set
        val selectedBayFlow =
            Observables.combineLatest(baySelections, temporaryHideSelectedPinSubject).map { (selection, hiddenPins) ->
                if (hiddenPins.values.any { it }) Optional.empty<SelectedBayEntity>() else selection
            }

        // With no selection the fetched pins pass through unchanged. With a selection, the pins
        // are rebuilt by the mapper so that the selected bay is marked.
        Observables
            .combineLatest(mapContents, selectedBayFlow, parkingSessionFlags)
            .map { (content, selectedEntityIdOptional, isRestrictedListView) ->
                // Builds the pins with the selected bay applied
                val pinsReducer: (SelectedBayEntity) -> MapContentPins = { selectedBayEntity ->
                    val mapContentData =
                        if (isRestrictedListView) {
                            // In restricted list view, the parking entities are cut down to the
                            // single selected bay before mapping.
                            content.compositeParkingData.copy(
                                parkingEntities = listOf(selectedBayEntity.entity),
                            )
                        } else {
                            content.compositeParkingData
                        }
                    mapContentMapper
                        .map(
                            mapContentData,
                            null,
                            content.filterParams,
                            content.timeWindow,
                            selectedBayEntity,
                            selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId,
                            activeParkingSessionIconState.value,
                            currentActiveParkingSession?.isLocationCodeStartedSession ?: false,
                        ).pins
                }
                // Example: Optional.empty() returns content.pins, while a present
                // SelectedBayEntity returns pinsReducer's result.
                selectedEntityIdOptional
                    .map { selectedEntityId ->
                        pinsReducer(selectedEntityId)
                    }.orElse(content.pins)
            }
            .distinctUntilChanged()
            .subscribe {
                // Pushes the pins both to the UI and to the state relay, so other readers see the
                // same value.
                _mapContentPinsLive.value = it
                mapContentPinsStateRelay.onNext(Optional.of(it))
            }.let { disposeOnCleared(it) }
    }

    /**
     * Same inputs as the pins chain except the hide flags. The bay shapes change only in
     * restricted list view with a bay selected.
     */
    private fun observeMapContentBayShapes() {
        val baySelections =
            persistentViewModelState
                .distinctUntilChanged { previous, current -> previous.baySelection == current.baySelection }
                .map { Optional.ofNullable(it.baySelection) }
        // Compares only the bay shapes, so pin-only updates are ignored here.
        val mapContents = mapContentBehaviorSubject.distinctUntilChanged { previous, current -> previous.bayShapes == current.bayShapes }
        val parkingSessionFlags =
            persistentViewModelState
                .map { it.mapViewType == MapViewType.RESTRICTED_LIST_VIEW }
                .distinctUntilChanged()

        Observables
            .combineLatest(mapContents, baySelections, parkingSessionFlags)
            .map { (mapContent, selectedBayOptional, isRestrictedListView) ->
                val selectedBayEntity = selectedBayOptional.getOrNull()
                if (isRestrictedListView && selectedBayEntity != null) {
                    // In restricted list view only the selected bay is mapped
                    val mapContentData =
                        mapContent.compositeParkingData.copy(
                            parkingEntities = listOf(selectedBayEntity.entity),
                        )
                    // Passes null as the selection because only the bay shapes of the
                    // single-entity result are used.
                    mapContentMapper
                        .map(
                            mapContentData,
                            null,
                            mapContent.filterParams,
                            mapContent.timeWindow,
                            null,
                            selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId,
                            activeParkingSessionIconState.value,
                            currentActiveParkingSession?.isLocationCodeStartedSession ?: false,
                        ).bayShapes
                } else {
                    // Covers every other case, including restricted list view with no selection:
                    // the fetched shapes are used unchanged.
                    mapContent.bayShapes
                }
            }
            .distinctUntilChanged()
            .subscribe {
                _mapContentBayShapesLive.value = it
            }.let { disposeOnCleared(it) }
    }

    /**
     * Applies the zone selection to the fetched zones and publishes the result to the UI and to
     * the zone relay.
     */
    private fun observeMapContentZones() {
        // This observeMapContentZones rx chain is changing zones only (Not including Pins or Bays).

        // Emits when the zones of the map content change
        val zoneMapContents =
            mapContentBehaviorSubject
                .map { it.zones }
                .distinctUntilChanged()

        // Emits when the zone selection changes
        val zoneSelections =
            persistentViewModelState
                .distinctUntilChanged { previous, current -> previous.zoneSelection == current.zoneSelection }
                .map { Optional.ofNullable(it.zoneSelection) }

        // Emits when the filter params change
        val zonesFilterFlowable =
            persistentViewModelState
                .map { it.filterParams }
                .distinctUntilChanged()

        // The filter stream only serves as a trigger. Its value is never destructured, so a filter
        // change recomputes the zones from the same inputs.
        val disposable =
            Observables
                .combineLatest(zoneMapContents, zoneSelections, zonesFilterFlowable)
                .map { (zones, zoneId) ->
                    val zonesReducer: (CompositeZone) -> MapContentZones = { selectedZone ->
                        mapContentMapper.withSelectedZone(zones, selectedZone)
                    }
                    // Example: a present CompositeZone goes through withSelectedZone, and an empty
                    // Optional goes through withUnselectedZones.
                    zoneId
                        .map {
                            zonesReducer(it)
                        }.orElseGet {
                            mapContentMapper.withUnselectedZones(zones)
                        }
                }.subscribe {
                    // No distinctUntilChanged follows the mapping, so a filter change re-publishes
                    // zones even when they are equal to the previous ones.
                    _mapContentZonesLive.value = it
                    mapContentZonesStateRelay.onNext(Optional.of(it))
                }

        disposeOnCleared(disposable)
    }

    /**
     * Publishes the selected bay, or null, each time the selection changes.
     */
    private fun observeBaySelection() {
        persistentViewModelState
            .map { Optional.ofNullable(it.baySelection) }
            .distinctUntilChanged()
            .subscribe { selectedBayOption ->
                _baySelectionLive.value = selectedBayOption.getOrNull()
                // Only a new non-null selection records clickBay as the last user action. Clearing
                // the selection records nothing.
                if (selectedBayOption.getOrNull() != null) {
                    lastUserActionRelay.onNext(UserActionType.clickBay)
                }
            }.let { disposeOnCleared(it) }
    }

    /**
     * The comparator-based distinctUntilChanged still passes the first State, so the initial
     * walking distance is reported once before any change.
     */
    private fun observeForAnalytics() {
        persistentViewModelState
            .distinctUntilChanged { previous, current ->
                previous.filterParams.walkingDistanceMinutes == current.filterParams.walkingDistanceMinutes
            }
            .subscribe { state ->
                analyticsService.addAction(
                    AnalyticsEvent.WalkingDistance(state.filterParams.walkingDistanceMinutes),
                )
            }.let { disposeOnCleared(it) }

        // Pin tap analytics
        persistentViewModelState
            .distinctUntilChanged { previous, current -> previous.baySelection == current.baySelection }
            .filter { it.baySelection != null }
            .subscribe(
                { state ->
                    analyticsService.addAction(
                        AnalyticsEvent.CTA(
                            AnalyticsButtonNames.TapPin(
                                state.baySelection?.entity,
                                persistentViewModelState.value?.timeWindow,
                                selectedPlaceState.value.withPlaceData(),
                                state.baySelection?.entity?.let { HideBehindPaywallUtil.isBayFreemiumRestricted(it) },
                            ),
                        ),
                    )
                },
                { throwable ->
                    Timber.e(throwable, "Unable to bind analytics for bay selection")
                },
            ).let { disposeOnCleared(it) }

        // User used zoom analytics
        zoomPublishSubject
            .distinctUntilChanged()
            .subscribe {
                // Consecutive equal zoom levels are reported only once; an equal value is reported
                // again only after a different value has come in between.
                analyticsService.addAction(AnalyticsEvent.Zoom(it))
            }.let { disposeOnCleared(it) }

        // Map View type selector analytics
        persistentViewModelState.map { it.mapViewType }
            .distinctUntilChanged()
            .subscribe { mapViewType ->
                when (mapViewType) {
                    // Each map view type maps to its own CTA event. The two list views differ only
                    // by the flag passed to ShowListView.
                    MapViewType.ZONE_VIEW ->
                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                AnalyticsButtonNames.ShowParkingZones,
                            ),
                        )

                    MapViewType.BAY_VIEW ->
                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                AnalyticsButtonNames.ShowParkingBays,
                            ),
                        )

                    MapViewType.LIST_VIEW ->
                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                AnalyticsButtonNames.ShowListView(),
                            ),
                        )

                    // Reported through ShowListView(true), so analytics can tell it apart from the
                    // plain list view.
                    MapViewType.RESTRICTED_LIST_VIEW ->
                        analyticsService.addAction(
                            AnalyticsEvent.CTA(
                                AnalyticsButtonNames.ShowListView(true),
                            ),
                        )
                }
            }.let { disposeOnCleared(it) }
    }

    /**
     * Returns a list of authority entity IDs that are visible in the current map content.
     *
     * @return List of authority entity IDs visible on the map
     */
    fun getVisibleAuthorities(): List<String> =
        mapContentBehaviorSubject.value
            ?.compositeParkingData
            ?.parkingEntities
            ?.mapNotNull { it.authority }
            ?.map { it.entityId }
            ?.toSet()
            ?.toList() ?: emptyList()
}

/*
 * Turns the map screen's reactive inputs into what the bottom sheet shows and into LiveData fields
 * the screen observes. Those inputs are the persistent view state, fetched map content, ids of
 * bays outside the viewport, fetch progress, drawer expansion and the last user action. Each input
 * lives in a BehaviorSubject, so late subscribers get the latest value and combineLatest can
 * recompute whenever any one input changes. One stream picks a BottomSheetContent by a fixed
 * priority and writes it to bottomSheetContentSubject. A second stream reads that subject back,
 * applies temporary hides and publishes only the sheet type, with every subscription tied to the
 * view model's lifetime through disposeOnCleared.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetObservablesState
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapSelection
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function7
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import timber.log.Timber

class MainViewModel(
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    private val updateOutdatedTimeWindowUseCase: UpdateOutdatedTimeWindowUseCase,
    private val filterParamsStorage: FilterParamsStorage,
    private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    /**
     * Held weakly, so get() can return null, and the tour branch then fails its == true checks. It
     * must be assigned before a BAY_VIEW state reaches the sheet stream, because reading an
     * unassigned lateinit property throws.
     */
    private lateinit var productTourStartHelper: WeakReference<ProductTourStartHelper>

    /**
     * Filled only by adding authority ids from each MapContent, so it grows across the session and
     * repeated ids collapse in the set.
     */
    val cachedAuthoritiesForSession: HashSet<String> = hashSetOf()

    /**
     * Starts false, so the choice drawer begins collapsed until something emits true.
     */
    private val choiceDrawerDesireExpandedSubject = BehaviorSubject.createDefault(false)

    /**
     * Starts at none, which in BAY_VIEW with no selection forces the choice drawer ahead of any
     * loading or no-data sheet.
     */
    private val lastUserActionRelay =
        BehaviorSubject.createDefault(UserActionType.none)

    /**
     * Written by the sampled sheet stream and read back both by that stream's loading branch and
     * by the type stream below.
     */
    val bottomSheetContentSubject = BehaviorSubject.create<BottomSheetContent>()

    // Temporary hide because of state change
    private val temporaryHideBottomSheetSubject =
        BehaviorSubject.createDefault<Map<String, Boolean>>(hashMapOf())

    // Active parking session icon state change
    private val activeParkingSessionIconStateSubject =
        BehaviorSubject.create<ActiveParkingSessionIconState>()

    // If no results after filtering - show no suggestions sheet
    private val parkableDataAvailabilityDelayingSubject =
        BehaviorSubject.create<Boolean>()

    private val parkableDataAvailable =
        MutableLiveData<Boolean>()

    /**
     * Entity ids matched against parkingEntity.entityId when searching for the nearest bay outside
     * the viewport.
     */
    private val nonVisibleBaysListSubject = BehaviorSubject.create<List<String>>()

    /**
     * This stream is used to persist information between view changes, window changes and lifecycle events
     * */
    private val persistentViewModelState =
        BehaviorSubject.create<State>()

    /**
     * This stream is mainly used to receive new data for mapping
     * */
    private val mapContentBehaviorSubject = BehaviorSubject.create<MapContent>()

    /**
     * A Progress value both lights the loading indicator and routes the sheet to its loading
     * branch.
     */
    private val dataFetchingBehaviourSubject = BehaviorSubject.create<ResultWithProgress<Unit>>()

    private fun observingAuthorityIdsForSession() {
        // Entities without an authority are dropped by mapNotNull; an error is only logged, after
        // which this subscription stops receiving content.
        mapContentBehaviorSubject.subscribe(
            { content ->
                cachedAuthoritiesForSession.addAll(content.compositeParkingData.parkingEntities.mapNotNull { it.authority?.entityId }
                    .toSet())
            },
            { error -> Timber.e(error, "Failed on visible Authorities") }
        ).disposeOnCleared()
    }

    /**
     * Wraps the live set rather than a snapshot, so the subscriber sees the set as it is when
     * read, including ids added after this call.
     */
    fun getVisibleAuthoritiesFromCache(): Single<Set<String>> {
        return Single.just(cachedAuthoritiesForSession)
    }

    private fun observeTimeWindowState() {

        // distinctUntilChanged lets only a real change of time window reach
        // timeWindowDisplayState, not every State emission.
        persistentViewModelState
            .map { it.timeWindow }
            .distinctUntilChanged()
            .subscribe { timeWindow ->
                timeWindowDisplayState.value = timeWindow
            }.disposeOnCleared()

    }

    private fun observeOutdatedTimeWindow() {
        updateOutdatedTimeWindowUseCase.getWindowUpdatedObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { timeWindow ->
                onTimeWindowUpdated()
                // onTimeWindowUpdated runs first, so the LiveData is set only after that reaction;
                // both run on the main thread.
                outdatedTimeWindowUpdated.value = timeWindow
            }.disposeOnCleared()
    }

    fun refreshBottomSheet() {
        // Re-emitting the same MapContent makes combineLatest recompute the sheet without new
        // data; with no content yet, nothing happens.
        mapContentBehaviorSubject.value?.let {
            mapContentBehaviorSubject.onNext(it)
        }
    }

    private fun observeBottomSheetState() {

        // combineLatest emits only after all seven sources have emitted once, so no sheet is
        // chosen until a State, a MapContent, a non-visible id list and a fetch result exist; the
        // drawer and user-action subjects already have defaults.
        Observable.combineLatest(
            persistentViewModelState
                .map { it.mapSelection }
                .distinctUntilChanged(),
            mapContentBehaviorSubject,
            nonVisibleBaysListSubject.distinctUntilChanged(),
            dataFetchingBehaviourSubject,
            choiceDrawerDesireExpandedSubject.distinctUntilChanged(),
            persistentViewModelState
                .map { it.viewType }
                .distinctUntilChanged(),
            lastUserActionRelay,
            Function7 { selection: MapSelection,
                        content: MapContent,
                        nonVisibleBays: List<String>,
                        progress: ResultWithProgress<Unit>,
                        choiceDrawerExpanded: Boolean,
                        viewType: MapViewType,
                        userAction: UserActionType ->
                BottomSheetObservablesState(
                    selection,
                    content,
                    nonVisibleBays,
                    progress,
                    choiceDrawerExpanded,
                    viewType,
                    userAction
                )
            }
        )
            .filter { true }
            .observeOn(AndroidSchedulers.mainThread())
            .map { (selection, content, nonVisible, progress, choiceDrawerExpanded, viewType, userAction) ->
                Timber.v("observeBottomSheetState: triggered [${selection.baySelection != null} , ${nonVisible.size} , $progress]")
                // Branches are tried in order and the first match wins: tour banner, bay
                // selection, zone selection, initial choice drawer, loading, then view-type rules.
                // Example: BAY_VIEW with a bay selected and no user action shows the bay preview,
                // because bay selection is checked before the initial choice drawer.
                val desiredSheetResult: BottomSheetContent = when {
                    // Bottom sheet mode takes precedence if not dismissed yet
                    viewType == MapViewType.BAY_VIEW && productTourStartHelper.get()
                        ?.isAnyTourActive() == true && productTourStartHelper.get()
                        ?.isNotStarting() == true
                            && selection.baySelection == null
                            && currentActiveParkingSession == null // Active parking session should be overpowered only by bay selection
                    -> {
                        when {
                            // Once the banner has been closed, the tour case yields no sheet
                            // instead of falling through to the later branches.
                            bottomSheetStorageState.wasBottomBannerClosed() -> BottomSheetContent.None

                            else -> BottomSheetContent.BottomBanner
                        }

                    }

                    selection.baySelection != null -> {
                        when {
                            // A bay that is the active parking session, or that is
                            // freemium-restricted, gets no preview at all.
                            isActiveParkingSession(selection.baySelection.entity.parkingEntity.entityId) -> BottomSheetContent.None
                            selection.baySelection.isFreemiumRestrictedEntity() -> BottomSheetContent.None
                            else -> BottomSheetContent.BayPreview(selection.baySelection)
                        }
                    }

                    selection.zoneSelection != null -> BottomSheetContent.ZonePreview(selection.zoneSelection)

                    // Always show contextual options on the Initial Map Explorer map view
                    viewType == MapViewType.BAY_VIEW && userAction == UserActionType.none -> BottomSheetContent.ChoiceDrawer(
                        choiceDrawerExpanded
                    )

                    // Reached only without any selection and outside the initial BAY_VIEW state;
                    // parkable data is reported unavailable while loading.
                    progress is ResultWithProgress.Progress -> {
                        parkableDataAvailabilityDelayingSubject.onNext(false)
                        // While loading, keep the current content or fall back to the choice drawer
                        bottomSheetContentSubject.value ?: BottomSheetContent.ChoiceDrawer(
                            choiceDrawerExpanded
                        )
                    }
                    // Handle MapViewType specific desires if not on progress
                    else -> when (viewType) {

                        MapViewType.BAY_VIEW, MapViewType.LIST_VIEW -> {
                            // The nearest search runs only when a viewport exists and its zoom is
                            // above CONDITION_WIDEN_VIEWPORT; otherwise these stay null and the
                            // entity checks below decide.
                            var closestNotVisibleEntity: ParkingEntity? = null
                            var distance: Double? = null

                            viewportUpdatesUseCase.getCurrentViewport()?.let { viewport ->
                                if (viewport.zoom > ZoomLevel.CONDITION_WIDEN_VIEWPORT.value) {
                                    // Find the nearest parking entity that is not visible
                                    content.compositeParkingData.parkingEntities.forEach { parkingEntity ->
                                        if (nonVisible.contains(parkingEntity.parkingEntity.entityId)) {
                                            parkingEntity.parkingSearchResult.distance?.let {
                                                // Starting from MAX_VALUE with a strict comparison
                                                // accepts the first candidate and keeps the earliest
                                                // one on ties. For example, distances 120, 80, 80
                                                // choose the entity listed second. Entities without
                                                // a distance are ignored.
                                                if ((distance
                                                        ?: Double.MAX_VALUE) > it
                                                ) {
                                                    closestNotVisibleEntity =
                                                        parkingEntity.parkingEntity
                                                    distance = it.toDouble()
                                                }
                                            }
                                        }
                                    }
                                    closestNotVisibleEntity?.let {
                                        parkableDataAvailabilityDelayingSubject.onNext(false)
                                        // return@map ends the whole mapping with this result.
                                        // flagUpdateComesFromSearch is cleared here, so only the
                                        // first result after a search carries true.
                                        return@map when (flagUpdateComesFromSearch) {
                                            true -> {
                                                flagUpdateComesFromSearch = false
                                                BottomSheetContent.NoDataNearestParking(
                                                    it,
                                                    true
                                                )
                                            }

                                            else -> BottomSheetContent.NoDataNearestParking(it)
                                        }
                                    }
                                }
                            }

                            // In bay or list view, any zones in the content hide the sheet before
                            // the entity checks run.
                            if (content.compositeParkingData.zones.isNotEmpty()) {
                                return@map BottomSheetContent.None
                            } else if (content.compositeParkingData.parkingEntities.isEmpty()) {
                                parkableDataAvailabilityDelayingSubject.onNext(false)

                                // With no entities, applied price or special-restriction filters
                                // lead to the suggestion sheet; without filters, the
                                // mapping-request sheet is shown.
                                val params = filterParamsStorage.get()

                                val hasFilters =
                                    params.isPriceFiltersApplied() || params.isSpecialRestrictionFiltersApplied()
                                return@map when {
                                    hasFilters -> BottomSheetContent.NoDataParkingSuggestion
                                    else -> {
                                        BottomSheetContent.NoDataMappingRequest
                                    }
                                }
                            } else {
                                // If any of the items in the list allows parking - show the choice drawer
                                val allVisibleItemsAreRestricted =
                                    content.compositeParkingData.parkingEntities.all {
                                        // Evaluated only on a non-empty list, so all() cannot be
                                        // vacuously true. Example: three NO_PARKING entities give
                                        // the suggestion sheet, while one other value among them
                                        // gives the choice drawer.
                                        it.parkingAllowed() == ParkingAllowed.NO_PARKING
                                    }

                                if (allVisibleItemsAreRestricted) {

                                    parkableDataAvailabilityDelayingSubject.onNext(false)
                                    return@map BottomSheetContent.NoDataParkingSuggestion

                                } else {
                                    // The only place that reports parkable data as available,
                                    // which needs at least one entity that is not NO_PARKING.
                                    parkableDataAvailabilityDelayingSubject.onNext(true)
                                }

                            }

                            BottomSheetContent.ChoiceDrawer(
                                choiceDrawerExpanded
                            )
                        }

                        // In this view, hide the data unavailable section
                        MapViewType.ZONE_VIEW -> {

                            // In zone view, any entity content hides the sheet.
                            if (content.compositeParkingData.parkingEntities.isNotEmpty()) {
                                return@map BottomSheetContent.None
                            }

                            // Cannot be null here, because the viewType in this combined item came
                            // from this same subject, so it already holds a value.
                            val state = persistentViewModelState.value!!

                            // Zone options appear only when the stored view type counts as zone
                            // content and no zones arrived.
                            if (state.viewType.isZoneContent() && content.compositeParkingData.zones.isEmpty()) {
                                return@map BottomSheetContent.NoDataZoneOptions
                            }
                            if (selection.zoneSelection == null) {
                                return@map BottomSheetContent.None
                            }

                            BottomSheetContent.ChoiceDrawer(
                                choiceDrawerExpanded
                            )
                        }
                        MapViewType.PARKING_SESSION, MapViewType.ACTIVE_PARKING_SESSION -> {
                            BottomSheetContent.None
                        }
                        MapViewType.RESTRICTED_LIST_VIEW -> {
                            BottomSheetContent.None
                        }
                        else -> BottomSheetContent.ChoiceDrawer(
                            choiceDrawerExpanded
                        )
                    }
                }
                // The sample that follows keeps only the latest result in each 100 ms window, so a
                // burst of input changes publishes one sheet and the intermediate results are
                // dropped.
                desiredSheetResult
            }.sample(100, TimeUnit.MILLISECONDS).subscribe(
                { bottomSheetContentSubject.onNext(it) },
                { error -> Timber.e(error) }
            ).disposeOnCleared()

        // Different flow that includes states that could affect the bottom sheet behaviour without changing it's content.
        Observables.combineLatest(
            bottomSheetContentSubject,
            persistentViewModelState.distinctUntilChanged(),
            temporaryHideBottomSheetSubject,
            activeParkingSessionIconStateSubject.distinctUntilChanged()
        ) { content, _, temporaryHide, _ ->
            if (temporaryHide.values.any { it }) BottomSheetContent.None else content
        }.map { it.type }
            .distinctUntilChanged()
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({
                // View state and icon state are combined only to re-run this step when they
                // change. Any true entry in the temporary hide map turns the content into None,
                // and distinctUntilChanged on type means this LiveData changes only when the
                // visible sheet type does.
                bottomSheetTypeLive.value = it
            }).disposeOnCleared()
    }

    private fun observeLoadingIndicatorState() {
        // True only for Progress; any other result clears the indicator.
        dataFetchingBehaviourSubject.subscribe { result ->
            loadingIndicatorState.value = result is ResultWithProgress.Progress
        }.disposeOnCleared()
    }

    private fun observeSmartParkingDataAvailabilityState() {
        parkableDataAvailabilityDelayingSubject.switchMap { Observable.just(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every availability value, repeats included, is mirrored here on the main thread.
                parkableDataAvailable.value = it
            }.disposeOnCleared()
    }

    private fun observePremiumAccessPermissionIfAuthenticated() {
        // Authentication is checked once, when this runs; if the user is not authenticated then,
        // this view model holds no premium-access subscription. Each emission reloads the
        // subscription status whatever its value.
        if (!isAuthenticated()) return

        userSessionManager.observeActiveUserPremiumAccess()
            .subscribe { _ ->
                loadSubscriptionStatus()
            }.disposeOnCleared()
    }

    private fun observeForceLogoutIfUserAuthenticated() {
        // Uses the same one-time check. Each force-logout emission then pushes FORCE_LOG_OUT to
        // authenticationActionSubject.
        if (!isAuthenticated()) return

        userSessionManager.observeActiveUserForceLogout()
            .subscribe {
                authenticationActionSubject.onNext(AuthenticationAction.FORCE_LOG_OUT)
            }.disposeOnCleared()
    }

    private fun observeMapViewTypeState() {

        // Only actual changes of view type reach mapViewTypeState, not every State emission.
        persistentViewModelState
            .map { it.viewType }
            .distinctUntilChanged()
            .subscribe { mapViewType ->
                mapViewTypeState.value = mapViewType
            }.disposeOnCleared()

    }
}

/*
 * Keeps the main map screen's state and runs its data requests: operating hours for a zone or bay,
 * navigation results, the maximum parking duration for the selected bay, and the location of an
 * active parking session. It also records analytics events. Most operations start an RxJava chain
 * that works off the main thread, delivers on the main thread and is tied to the view model's
 * lifetime through disposeOnCleared. Results reach the view in three ways: through callbacks
 * passed in by the caller, through LiveData such as navigationDataState, or through
 * dataFetchingBehaviourSubject. Selection, time window and the cached session flow live in
 * persistentViewModelState and are changed by emitting modified copies of its current value.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.defaultProduct
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.location.toViewportForRadius
import com.jalvoria.mobile.appyparking.core.util.map.setEntityId
import com.jalvoria.mobile.appyparking.core.util.map.setZone
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.navigation.CompositeNavigationData
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationOptimizedRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchOperatingHoursUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ResetMapFiltersUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Polygon
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import kotlin.Unit
import timber.log.Timber

class MainViewModel(
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase,
    private val filterParamsStorage: FilterParamsStorage,
    private val timeWindowStorage: TimeWindowStorage,
    private val analyticsService: AnalyticsService,
    private val fetchOperatingHoursUseCase: FetchOperatingHoursUseCase,
    private val resetMapFiltersUseCase: ResetMapFiltersUseCase,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val billingStatusProvider: BillingStatusProvider,
    private val billingProductProvider: BillingProductProvider,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val placesSearchUseCase: PlacesSearchUseCase,
) : BaseViewModel() {

    /**
     * Map pins grouped by PinGroup; selectedFeature falls back to the first pin in the SELECTED
     * group when no zone is selected.
     */
    private val mapContentPinsLive: LiveData<MapContentPins>

    /**
     * The currently selected bay; fetchMaxParkingDuration does nothing while this holds no entity.
     */
    private val baySelectionLive: LiveData<SelectedBayEntity>

    /**
     * The displayed time window; its start is the moment sent to fetchMaxDuration, and without a
     * value that fetch is skipped.
     */
    private val timeWindowDisplayState = MutableLiveData<TimeWindow>()

    /**
     * Set to true only in findActiveParkingSessionBayLocationAndShowActiveScreen, after the
     * reverse lookup yields a place.
     */
    private var showActiveParkingSessionAfterViewPortUpdated: Boolean = false

    /**
     * A BehaviorSubject, so a subscriber that attaches after a click still receives the latest
     * click.
     */
    private val activeSessionButtonClickedRelay = BehaviorSubject.create<Unit>()

    /**
     * Current State of the screen; readers use its latest value, and writers emit a copy of that
     * value with one field changed.
     */
    private val persistentViewModelState: BehaviorSubject<State>

    /*
    Data fetching indicators for the UI
     */
    val dataFetchingBehaviourSubject: BehaviorSubject<ResultWithProgress<Unit>> = BehaviorSubject.create()

    /**
     * Set on the main thread both by fetchRoute, which sets it at once, and by the optimized-route
     * chain once it delivers.
     */
    val navigationDataState = MutableLiveData<NavigationResult>()

    /**
     * A PublishSubject, so only observers already subscribed when a dismissal is acknowledged
     * receive it.
     */
    private val mapFiltersDismissedSubject = PublishSubject.create<Unit>()

    /**
     * Looks up authorities for the location and records them as an analytics event; a failure is
     * only logged.
     */
    fun analyticsForAuthority(location: Location) {
        Timber.d("Fetching Authority for users current location $location")
        fetchMapEntitiesUseCase
            .authorityForLocationResult(location)
            .applyDefaultSchedulers()
            .subscribe(
                { authorities -> analyticsService.addAction(AnalyticsEvent.AuthoritiesForLocation(authorities)) },
                { throwable -> Timber.e(throwable) }
            ).disposeOnCleared()
    }

    /**
     * Does nothing while persistentViewModelState has no value; passing null clears the cached
     * flow.
     */
    fun saveSessionFlowData(flow: ParkingSessionDialogFragment.Flow.NewSession?) {
        persistentViewModelState.value?.let { state ->
            persistentViewModelState.onNext(
                state.copy(
                    sessionCachedData = flow,
                )
            )
        }
    }

    /**
     * A selected zone takes precedence; a selected pin is used only when no zone polygon can be
     * built.
     */
    fun selectedFeature() = selectedZoneFeature() ?: mapContentPinsLive.value
        ?.pinsGroupMap
        ?.get(PinGroup.SELECTED)
        ?.firstOrNull()

    /**
     * Builds a Feature from the first Polygon in the selected zone's geometry, marked as a zone
     * and carrying the zone's entityId. Returns null when no zone is selected or the geometry has
     * no polygon.
     */
    private fun selectedZoneFeature(): Feature? {
        val entity = persistentViewModelState.value!!.zoneSelection?.entity
        return entity
            ?.parkingZone?.geometry?.geometries()
            ?.firstOrNull { it is Polygon }
            ?.let { polygon ->
                Feature.fromGeometry(polygon, null, entity?.parkingZone?.entityId).also {
                    setEntityId(it, entity?.parkingZone?.entityId ?: "")
                    setZone(it, true)
                }
            }
    }

    /**
     * Calls failAction both when the stream errors and when the result holds no value;
     * successAction runs only with a present value.
     */
    fun fetchZoneOperatingHours(
        entity: CompositeZone,
        successAction: (ZoneFetchResult) -> Unit,
        failAction: () -> Unit
    ) {
        fetchOperatingHoursUseCase.fetchZoneDefaultsData(entity.zoneSearchResult.entityId, entity.timeWindow)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> result.getOrNull()?.let(successAction) ?: failAction() },
                { failAction() },
            )
            .disposeOnCleared()
    }

    fun resetMapFilterAfterUnsubscribes() {
        resetMapFiltersUseCase.reset()
    }

    fun fetchBayOperatingHours(
        entity: CompositeParkingEntity,
        filters: FilterParams,
        timeWindow: TimeWindow,
        successAction: (ParkingEntityOperatingHours) -> Unit,
        failAction: () -> Unit,
    ) {
        // The operator context comes from the given filters, and the window is the one passed in
        // rather than the stored one.
        fetchOperatingHoursUseCase.fetchParkingOperatingHoursData(
            entityId = entity.parkingEntity.entityId,
            context = filters.operatorContext,
            timeWindow = timeWindow,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> result.getOrNull()?.let(successAction) ?: failAction() },
                { failAction() },
            )
            .disposeOnCleared()
    }

    fun fetchOptimizedRouteForNearestBays(request: NavigationOptimizedRouteRequest) {
        // Searches nearby bays within a viewport of radius 600.0 around the destination, in the
        // units toViewportForRadius uses.
        val viewport = request.destination.toViewportForRadius(600.0)
        // Uses the stored filters and time window, switches to the computation scheduler for route
        // optimization, then back to the main thread to post the result.
        fetchMapNavigationEntities(ViewportUpdate(viewport, null), filterParamsStorage.get(), timeWindowStorage.get())
            .observeOn(Schedulers.computation())
            .flatMap { navEntitiesResult ->
                optimizedRouteForNearestBays(request, navEntitiesResult)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result is NavigationResult.NavigationFailure) {
                    // already computed failure
                    navigationDataState.value = result
                } else if (result is Result<*>) {
                    // A successful Result is assumed to hold CompositeNavigationData and is cast
                    // to it before being wrapped.
                    if (result.isSuccess) {
                        navigationDataState.value = NavigationResult.NavigationSuccess(result.getOrNull() as CompositeNavigationData)
                    } else {
                        navigationDataState.value = NavigationResult.NavigationFailure.FailedToFetchRoute
                    }
                }
            }, {
                // Any error in the stream, including a failed cast, is reported as
                // FailedToFetchRoute.
                navigationDataState.value = NavigationResult.NavigationFailure.FailedToFetchRoute
            }).disposeOnCleared()
    }

    /**
     * Makes no request: it wraps the request's origin, destination, name and bearing as a success
     * with no alternative destinations.
     */
    fun fetchRoute(request: NavigationRouteRequest) {
        navigationDataState.value = NavigationResult.NavigationSuccess(
            CompositeNavigationData(
                destinationLatLng = request.destination,
                destinationAlternatives = emptyList(),
                originLatLng = request.origin,
                searchDestinationName = request.searchDestination,
                bearing = request.bearing
            )
        )
    }

    fun acknowledgeMapFiltersDismissed() {
        mapFiltersDismissedSubject.onNext(Unit)
    }

    /**
     * Returns the selected-bay zoom only when the bay was chosen from the list; otherwise, or with
     * no bay selected, returns null.
     */
    fun desiredZoomForSelectedBay(): Double? {
        return persistentViewModelState.value?.baySelection?.run {
            if (isSelectedFromList) {
                ZoomLevel.SELECTED_BAY.value
            } else {
                null
            }
        }
    }

    fun wasSubscribedToRenewableBefore(): Boolean = billingStatusProvider.wasSubscribedToRenewableBefore()
    /**
     * Picks the default product from whatever product result the provider currently holds.
     */
    fun defaultProduct(): SubscriptionProduct = billingProductProvider.currentProductsResult.defaultProduct()

    fun clear24hStatus() {
        subscription24hStatusProvider.clearStatus()
    }

    /**
     * Records a Close tap on the 24h pass modal; continueOn24hPassForAnalytics records Continue on
     * the same screen.
     */
    fun dismissed24hPassForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Close(), screen = AnalyticsScreenNames.modal24hPass
            )
        )
    }

    fun continueOn24hPassForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Continue, screen = AnalyticsScreenNames.modal24hPass
            )
        )
    }

    /**
     * Returns silently when no bay or time window is set, in which case neither callback runs and
     * no progress is emitted.
     */
    fun fetchMaxParkingDuration(onError: (Throwable) -> Unit, onFetched: (Duration) -> Unit) {
        val bay = baySelectionLive.value?.entity ?: return
        val timeWindow = timeWindowDisplayState.value ?: return
        val bayId = bay.parkingEntity.entityId

        // Signals progress before the request; each path below then emits Success so the indicator
        // always ends.
        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Progress())

        parkingSessionUseCase.fetchMaxDuration(bayId, timeWindow.start)
            .applyDefaultSchedulers()
            .subscribe(
                { result ->
                    result.exceptionOrNull()?.also(onError) ?: result.getOrThrow().let { maxDuration ->
                        maxParkingDurationLive.value = mapOf(bayId to maxDuration)
                        onFetched(maxDuration)
                    }
                    dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                },
                { throwable ->
                    onError(throwable)
                    // Success here only ends the progress indicator; the error itself has already
                    // gone to onError.
                    dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                }
            )
            .disposeOnCleared()
    }

    fun getCachedParkingSessionData(): ParkingSessionDialogFragment.Flow.NewSession? =
        persistentViewModelState.value?.sessionCachedData

    /**
     * Throws if persistentViewModelState has no value yet.
     */
    fun getCurrentTimeWindow(): TimeWindow {
        return persistentViewModelState.value!!.timeWindow
    }

    /**
     * Switches to the active-session view type before the lookup starts. It then reverse-geocodes
     * the session's coordinates to select the place.
     */
    fun findActiveParkingSessionBayLocationAndShowActiveScreen(activeParkingSession: ActiveParkingSession) {
        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Progress())
        onMapViewTypeChanged(MapViewType.ACTIVE_PARKING_SESSION)
        placesSearchUseCase.reverseLookup(activeParkingSession.latitude, activeParkingSession.longitude)
            .map { lookupResult ->
                Optional.ofNullable(lookupResult.getOrNull()?.let { SelectedPlace.Place(it) })
            }
            .applyDefaultSchedulers()
            .subscribe(
                { optionalSelectedPlace ->
                    optionalSelectedPlace.getOrNull()?.also {
                        // The place is selected only on a successful lookup; when there is no
                        // place, neither this nor the flag changes.
                        selectedPlaceState.value = it
                        showActiveParkingSessionAfterViewPortUpdated = true
                    }
                    dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                },
                {
                    // Progress ends even on failure, and the error is only logged.
                    dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                    Timber.e(it, "Find active parking session location")
                },
            )
            .disposeOnCleared()
    }


    fun onActiveSessionButtonClicked() {
        activeSessionButtonClickedRelay.onNext(Unit)
    }

    /**
     * cinc is the active session's source system, or null when there is no active session.
     */
    fun analyticsActiveSessionIconClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ActiveSessionIcon(
                    cinc = getCurrentActiveParkingSession()?.sourceSystem?.system
                )
            )
        )
    }

    fun analyticsActiveSessionOnMapClicked() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.ActiveSession))
    }

    /**
     * Recorded against the parking preview screen.
     */
    fun analyticsParkNowClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ParkNow, AnalyticsScreenNames.parkingPreview)
        )
    }

    /**
     * Records a failure event for the settle-balance screen.
     */
    fun analyticsSettleBalanceFailureDialogShown() {
        analyticsService.addAction(AnalyticsEvent.Failure(AnalyticsScreenNames.settleBalance))
    }
}

/*
 * Holds the main map screen's state in Rx subjects and LiveData: the current map content, the
 * persisted screen State with its bay and zone selections, relays for the latest pins and zones,
 * and the zoom and camera-motion streams. When the camera stops, the pin and zone relays are
 * emptied and the change goes to ViewportUpdatesUseCase. The two viewport observables then re-emit
 * pins or zones only once fetching is not in progress, a relay holds content again, and the
 * current view type matches. State is rebuilt in onInitState and written back in onSaveState, and
 * several methods read persistentViewModelState with !!, so onInitState must run first. Every
 * field is lateinit and throws if read before it is assigned.
 */
package com.jalvoria.mobile.appyparking.ui.main

import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.model.getLocationCodeOrNull
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import java.util.concurrent.TimeUnit
import kotlin.math.round
import timber.log.Timber

class MainViewModel() : BaseViewModel() {
    /**
     * Set to true whenever onPlaceSelected runs.
     */
    private var flagUpdateComesFromSearch: Boolean = false
    private lateinit var defaultState: State
    private lateinit var stateStorage: ViewModelStateStorage<State>
    private lateinit var selectedEntityViewModelFactory: SelectedEntityViewModelFactory
    private lateinit var selectedZoneEntityFactory: SelectedZoneEntityFactory
    private lateinit var filterParamsStorage: FilterParamsStorage
    private lateinit var timeWindowStorage: TimeWindowStorage
    private lateinit var _mapContentPinsLive: MutableLiveData<MapContentPins>
    private lateinit var selectedPlaceState: MutableLiveData<SelectedPlace>
    private lateinit var activeParkingSessionIconState: MutableLiveData<ActiveParkingSessionIconState>
    private lateinit var isCleanStart: BehaviorSubject<Boolean>
    /**
     * RxJava 3 subjects cannot carry null, so Optional.empty() marks a relay as cleared; the
     * viewport observables drop emissions until a present value arrives.
     */
    private lateinit var mapContentPinsStateRelay: BehaviorSubject<Optional<MapContentPins>>
    private lateinit var mapContentZonesStateRelay: BehaviorSubject<Optional<MapContentZones>>
    private lateinit var buttonStatusSubject: BehaviorSubject<NavigationButtonStatus>
    /**
     * Empty until onInitState pushes a State; the !! reads below depend on that.
     */
    private lateinit var persistentViewModelState: BehaviorSubject<State>
    private lateinit var mapContentBehaviorSubject: BehaviorSubject<MapContent>
    private lateinit var dataFetchingBehaviourSubject: BehaviorSubject<ResultWithProgress<Unit>>
    /**
     * A PublishSubject, so subscribers receive only zoom levels emitted after they subscribe.
     */
    private lateinit var zoomPublishSubject: PublishSubject<Double>
    private lateinit var viewportUpdatesUseCase: ViewportUpdatesUseCase
    private lateinit var cameraMoveInActionSubject: BehaviorSubject<Boolean>
    private lateinit var analyticsService: AnalyticsService
    private lateinit var mapContentMapper: MapContentMapper

    /**
     * Re-maps the current content with the new status copied onto every parking entity, passing no
     * selected entity and no intersecting zones. It then rebuilds the bay selection from the
     * matching updated entity, using the filters and time window now in storage. If the selected
     * entity is no longer in the data, baySelection becomes null.
     */
    fun updateMapContentAfterSubscriptionStatusChanges(subscriptionStatus: SubscriptionStatus) {
        Timber.d("updateMapContentAfterSubscriptionStatusChanges: subscriptionStatus - $subscriptionStatus")
        // Does nothing when no map content has been emitted yet.
        mapContentBehaviorSubject.value?.let { mapContent ->
            val parkingData = mapContent.compositeParkingData
            val newParkingEntities = parkingData.parkingEntities.map {
                it.copy(subscriptionStatus = subscriptionStatus)
            }
            val newParkingData = parkingData.copy(parkingEntities = newParkingEntities)
            mapContentBehaviorSubject.onNext(
                mapContentMapper.map(
                    compositeParkingData = newParkingData,
                    intersectingZones = null,
                    filters = mapContent.filterParams,
                    timeWindow = mapContent.timeWindow,
                    selectedEntity = null,
                    isWalkingDistanceFilterSet = withPlaceData(selectedPlaceState.value) && isWalkingDistanceFilterSet(),
                    currentActiveSessionEntityId = getCurrentActiveSessionEntityId(),
                    activeSessionIconState = activeParkingSessionIconState.value,
                    activeSessionMetersBasedLabeling = getCurrentActiveParkingSession()
                        ?.isLocationCodeStartedSession() ?: false
                )
            )

            // For example, if the saved selection has entity id "A" and the new data still
            // contains "A", a fresh selection model is built around the updated copy; the zone
            // selection is kept as it was.
            persistentViewModelState.value?.let { baseViewModelState ->
                val updatedBaySelection =
                    baseViewModelState.baySelection?.let { oldBaySelection ->
                        newParkingData.parkingEntities.firstOrNull {
                            it.parkingEntity.entityId == oldBaySelection.entity.parkingEntity.entityId
                        }?.let { updatedParkingEntity ->
                            selectedEntityViewModelFactory.create(
                                this,
                                updatedParkingEntity,
                                filterParamsStorage.get(),
                                timeWindowStorage.get()
                            )
                        }
                    }

                persistentViewModelState.onNext(
                    baseViewModelState.copy(baySelection = updatedBaySelection)
                )
            }
        }
    }

    /**
     * A clean start wipes stored state and uses the default. Otherwise, stored state is read only
     * when none is in memory, so an existing in-memory state is never overwritten. Restored
     * selections are recreated through the factories so they are bound to this view model.
     */
    fun onInitState(cleanStart: Boolean) {
        isCleanStart.onNext(cleanStart)
        if (cleanStart) {
            stateStorage.clear()
            persistentViewModelState.onNext(defaultState)
        } else {
            if (persistentViewModelState.value == null) {
                stateStorage.get(defaultState).let {
                    persistentViewModelState.onNext(
                        it.copy(
                            baySelection = it.baySelection?.let { model ->
                                selectedEntityViewModelFactory.create(this, model.entity, model.filters, model.timeWindow)
                            },
                            zoneSelection = it.zoneSelection?.let { zoneModel ->
                                selectedZoneEntityFactory.create(
                                    this,
                                    zoneModel.entity.copy(
                                        zoneSearchResult = zoneModel.entity.zoneSearchResult,
                                        parkingZone = zoneModel.entity.parkingZone,
                                        timeWindow = zoneModel.entity.timeWindow
                                    ),
                                )
                            },
                            sessionCachedData = it.sessionCachedData
                        )
                    )
                    // Only fills the time window storage when it is empty, so a window already set
                    // takes precedence over the saved one.
                    timeWindowStorage.setIfEmpty(it.timeWindow)
                    // Restore the pins of the saved bay selection so it is shown as selected
                    it.baySelection?.let { selection ->
                        val pins = mapContentMapper.map(
                            compositeParkingData = CompositeParkingData(listOf(selection.entity), emptyList()),
                            intersectingZones = null,
                            filters = selection.filters,
                            timeWindow = selection.timeWindow,
                            selectedEntity = null,
                            isWalkingDistanceFilterSet = withPlaceData(selectedPlaceState.value) && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId = getCurrentActiveSessionEntityId(),
                            activeSessionIconState = activeParkingSessionIconState.value,
                            activeSessionMetersBasedLabeling = getCurrentActiveParkingSession()
                                ?.isLocationCodeStartedSession() ?: false
                        ).pins
                        // Marks the restored entity as selected among its own pins, so the saved
                        // selection appears on the map before any viewport data loads.
                        _mapContentPinsLive.value = mapContentMapper.withSelected(
                            pins,
                            listOf(selection.entity),
                            withPlaceData(selectedPlaceState.value) && isWalkingDistanceFilterSet(),
                            getCurrentActiveSessionEntityId(),
                            activeSessionIconState = activeParkingSessionIconState.value,
                            activeSessionMetersBasedLabeling = getCurrentActiveParkingSession()
                                ?.isLocationCodeStartedSession()
                        )
                    }
                }
            }
        }
    }

    /**
     * True only when an active session entity id exists and equals the given id.
     */
    fun isActiveParkingSession(entityId: String) =
        getCurrentActiveSessionEntityId() == entityId && getCurrentActiveSessionEntityId() != null

    /**
     * A null result from put is treated as a failed save and clears storage, so that no partial or
     * stale state is read back later. Having no state in memory clears storage too.
     */
    fun onSaveState() {
        persistentViewModelState.value?.let {
            if (stateStorage.put(it) == null) {
                stateStorage.clear()
            }
        } ?: run {
            stateStorage.clear()
        }
    }

    fun onCameraAnimationAction() = cameraMoveInActionSubject.onNext(true)

    /**
     * kotlin.math.round rounds halves to the even neighbour. So 14.3 gives 28.6, then 29, then
     * 14.5; 14.25 gives 28.5, then 28, then 14.0.
     */
    fun onCameraAnimationStopped(cameraChange: CameraChange) {
        cameraMoveInActionSubject.onNext(false)
        // Zoom rounded to the nearest half step
        zoomPublishSubject.onNext(round(cameraChange.zoom * 2) / 2)

        // Moves caused by selecting a pin keep the current content. Any other move empties both
        // relays, so the viewport observables hold back until fresh content is pushed, and then
        // hands the change to the use case.
        if (!cameraChange.cameraMoveTriggeredBySelectPin) {
            mapContentPinsStateRelay.onNext(Optional.empty())
            mapContentZonesStateRelay.onNext(Optional.empty())
            viewportUpdatesUseCase.onCameraChanged(cameraChange)
        }
    }

    /**
     * combineLatest emits only after all three sources have emitted once. Pins pass when data is
     * not loading, the relay holds content and the view type shows bays. Each passing value is
     * delayed by 500 ms rather than debounced, so every emission still arrives. Throws if no State
     * has been pushed yet.
     */
    fun bayStateAfterViewportChangeObservable(): Observable<MapContentPins> =

        Observables.combineLatest(
            dataFetchingBehaviourSubject.distinctUntilChanged(),
            viewportUpdatesUseCase.observeRawViewportChanges(),
            mapContentPinsStateRelay.distinctUntilChanged()
        ).filter {
                    it.first !is ResultWithProgress.Progress
                            && it.third.isPresent
                            && persistentViewModelState.value!!.viewType.isBayContent
        }
            .subscribeOn(Schedulers.io())
            .delay(500, TimeUnit.MILLISECONDS)
            .map { it.third.get() }

    /**
     * Same gating as the bay stream, but debounce emits only after 500 ms with no new value, so
     * rapid updates collapse to the last one.
     */
    fun zoneStateAfterViewportChangeObservable(): Observable<MapContentZones> =
        Observables.combineLatest(
            dataFetchingBehaviourSubject.distinctUntilChanged(),
            viewportUpdatesUseCase.observeRawViewportChanges(),
            mapContentZonesStateRelay.distinctUntilChanged()
        ).filter {
                    it.first !is ResultWithProgress.Progress
                            && it.third.isPresent
                            && persistentViewModelState.value!!.viewType.isZoneContent
        }
            .subscribeOn(Schedulers.io())
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { it.third.get() }

    /**
     * Throws if no State exists; always emits, even when nothing was selected.
     */
    fun clearAllSelections() =
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                baySelection = null,
                zoneSelection = null
            )
        )

    /**
     * Also clears any zone selection. It emits only when a bay is selected, so repeated calls do
     * not push duplicate states.
     */
    fun clearBaySelection() {
        if (persistentViewModelState.value?.baySelection != null) {
            persistentViewModelState.onNext(
                persistentViewModelState.value!!.copy(
                    baySelection = null,
                    zoneSelection = null
                )
            )
        }
    }

    /**
     * Also clears any bay selection, and emits only when a zone is selected.
     */
    fun clearZoneSelection() {
        if (persistentViewModelState.value?.zoneSelection != null) {
            persistentViewModelState.onNext(
                persistentViewModelState.value!!.copy(
                    baySelection = null,
                    zoneSelection = null
                )
            )
        }
    }

    /**
     * postValue lets this run off the main thread; observers see the place on a later main-thread
     * pass. The button goes to FOLLOW_ME on every selection, but an analytics event is recorded
     * only when the place carries place data.
     */
    fun onPlaceSelected(place: SelectedPlace) {
        selectedPlaceState.postValue(place)
        flagUpdateComesFromSearch = true
        buttonStatusSubject.onNext(NavigationButtonStatus.FOLLOW_ME)

        if (withPlaceData(place)) {
            // The local name shadows the field and holds the stored filter params, not the storage
            // object.
            val filterParamsStorage = filterParamsStorage.get()

            // Missing descriptions fall back to empty strings and missing permits to an empty
            // list; the location code may be null.
            analyticsService.addAction(
                AnalyticsEvent.Search(
                    longName = place.placeData?.title ?: "",
                    walkingDistanceMinutes = filterParamsStorage.walkingDistanceMinutes,
                    vehicleType = VehicleType.typeDescription(filterParamsStorage.operatorContext.vehicleTypeId)
                        .orEmpty(),
                    fuelType = FuelType.typeDescription(filterParamsStorage.operatorContext.fuelTypeId)
                        .orEmpty(),
                    permitTypeIds = filterParamsStorage.operatorContext.permits?.map { permit -> permit.toString() }
                        .orEmpty(),
                    locationCode = place.getLocationCodeOrNull()
                )
            )
        }
    }

    /**
     * Throws if no map content has been emitted; otherwise, tells whether any loaded entity has
     * the given id.
     */
    fun isEntityLoaded(parkingEntityId: String) = mapContentBehaviorSubject.value!!
        .compositeParkingData.parkingEntities.any {
            it.parkingEntity.entityId == parkingEntityId
        }

    /**
     * Returns null when no content has been emitted or no loaded entity has the id; otherwise,
     * returns the first match's point.
     */
    fun findLoadedEntityLocationById(parkingEntityId: String): Point? = mapContentBehaviorSubject.value?.let {
        it.compositeParkingData.parkingEntities.firstOrNull { entity ->
            entity.parkingEntity.entityId == parkingEntityId
        }?.parkingEntity?.point
    }
}

/*
 * Keeps the main map screen's state as RxJava streams and LiveData that the UI observes. It
 * combines bay selection, smart-city status, zones, filters and parking-session data into those
 * values. Pins, bay shapes and zones come from filterUseCase. They are merged with the current
 * active session, held in a BehaviorSubject, and with user actions pushed into relays such as
 * onInfoModalClickedRelay. Most streams become LiveData through toLiveData, and one-off
 * subscriptions end with the view model through disposeOnCleared. The private loaders fill the
 * drawer account, the 24h subscription status and the server time, and the enqueuers start
 * background syncs.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.LiveEvent
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.Title
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable
import timber.log.Timber

/**
 * Parameters declared without val, such as connectionUseCase, are not properties, so only property
 * initializers like isSmartCityVisibleObservable can read them.
 */
class MainViewModel(
    private val authenticationUseCase: AuthenticationUseCase,
    private val configurationRepository: ConfigurationRepository,
    private val fetchServerTimeUseCase: FetchServerTimeUseCase,
    private val vehicleUseCase: VehicleUseCase,
    val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val filterUseCase: FilterUseCase,
    private val parkingSessionWakeUpActionHandler: ParkingSessionWakeUpActionHandler,
    connectionUseCase: ConnectionUseCase,
    newsAndAlertUseCase: NewsAndAlertUseCase,
    private val userLocationProvider: UserLocationProvider,
    private val timeWindowUseCase: TimeWindowUseCase,
    val updateOutdatedTimeWindowUseCase: UpdateOutdatedTimeWindowUseCase,
    val bottomSheetStorageState: BottomSheetStorageState,
    private val getBankHolidayUseCase: GetBankHolidayUseCase,
    private val bayObservationUseCase: BayObservationUseCase,
    private val startupCoordinator: StartupCoordinator,
    private val autoExtendUseCase: AutoExtendUseCase,
    private val authenticationEventHandler: AuthenticationEventHandler,
    private val offStreetParkingUseCase: OffStreetParkingUseCase,
    private val zoneObservationUseCase: ZoneObservationUseCase,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer,
    private val syncPaymentWorker: SyncPaymentWorker.Enqueuer,
    private val syncParkingSessionWorker: SyncParkingSessionWorker.Enqueuer,
    private val googlePayUseCase: GooglePayUseCase,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    val paywallFeatureConfig: PaywallFeatureConfig,
) : BaseViewModel() {
    // These are the navigation button states that buttonStatusSubject publishes; it replays the
    // latest one to each new subscriber.
    enum class NavigationButtonStatus {
        DISABLED,
        ENABLE_SEARCH,
        ENABLE_PROGRESS,
    }

    // These are plain mutable fields that callers read and write directly; no stream observes
    // them, so changing them emits nothing.
    var flagUpdateComesFromSearch = false
    var latestChoosenDrivingType = NavigationActivity.SmartDrivingType.ECO_DRIVING

    //region Observables and Live data
    // -----------------------------------------------------------------------
    //
    //                             Observables
    //
    // -----------------------------------------------------------------------

    // Holds the selected bay together with its smart-city flags. baySelectionLive builds it, or
    // callers push it into onInfoModalClickedRelay, which the bottom-sheet and zone streams read.
    data class SelectedBayEntity(
        val bayId: String?,
        val showActionButton: Boolean,
        val isPaymentEnabled: Boolean,
        val isSmartCityServiceTemporarilyDisabled: Boolean,
        val isSmartCityDisconnectionRequested: Boolean,
        val isSmartCityKerbListRequested: Boolean,
        val isOffStreetEnabled: Boolean,
        val drivingType: NavigationActivity.SmartDrivingType?,
        val source: UserActionType?,
    )

    data class OpenGoogleMapsEntity(val lat: Double?, val lon: Double?, val name: String?)
    data class OpenSearchRelayData(val withActiveSession: Boolean, val bayActionProvider: BayActionProvider)
    // Sent through authenticationActionSubject as a one-shot signal, so only subscribers present
    // at the moment of emission receive it.
    sealed class AuthenticationAction {
        object Close : AuthenticationAction()
        object Open : AuthenticationAction()
    }

    // Because this is a BehaviorSubject, a late subscriber still gets the last selected bay. Both
    // mapContentZonesLive (bay id) and bottomSheetTypeLive (sheet type) derive values from it.
    val onInfoModalClickedRelay: BehaviorSubject<SelectedBayEntity> = BehaviorSubject.create()
    val onRequestStartKerbPilot = BehaviorSubject.create<Unit>()
    // Starts as an empty Optional. Null, an empty Optional and an Optional holding null all read
    // as "no session" through currentActiveParkingSession.
    private val currentActiveParkingSessionSubject: BehaviorSubject<Optional<ActiveParkingSession?>?> =
        BehaviorSubject.createDefault(Optional.empty())

    val drawerUserAccountState = MutableLiveData<UserAccount>()
    val navigationEventsFlow: Flow<NavParkingEntity> = getNavigationFlow()
    val mapContentPinsLive: LiveData<MapContentPins> = filterUseCase.filteredPinsContentStream().toLiveData()
    val mapContentBayShapesLive: LiveData<MapContentBayShapes> = filterUseCase.filteredBaysContentStream().toLiveData()
    // combineLatest emits nothing until all six sources have emitted at least once. After that, a
    // change in any one of them rebuilds the entity, including each new active-session value,
    // which is delivered on the main thread.
    val baySelectionLive: LiveData<SelectedBayEntity> = Observables.combineLatest(bayActionProviderStream(),
        currentActiveParkingSessionSubject.observeOn(AndroidSchedulers.mainThread()),
        mapContentBayShapesLive.toObservableAny().cast(MapContentBayShapes::class.java),
        smartCityStatusStream(),
        kerbPilotStatusStream(),
        kerbPilotLastRequestedDrivingType()
    ) { bayActionProvider, activeParkingSessionOptional, mapContentBayShapes: MapContentBayShapes,
        smartCityStatus: SmartCityStatus, kerbPilotLastId: Optional<String>, drivingType: Optional<NavigationActivity.SmartDrivingType> ->
        SelectedBayEntity(
            bayId = bayActionProvider.selectedBayId,
            isPaymentEnabled = bayActionProvider.isPayable,
            showActionButton = bayActionProvider.shouldShowActionButton,
            isSmartCityServiceTemporarilyDisabled = smartCityStatus is SmartCityStatus.SmartCityTemporarilyDisabled,
            isSmartCityKerbListRequested = (smartCityStatus is SmartCityStatus.ReserveUsingKerbList),
            isSmartCityDisconnectionRequested = smartCityStatus is SmartCityStatus.SmartCityDisconnect,
            isOffStreetEnabled = bayActionProvider.type == Type.OFF_STREET,
            drivingType = drivingType.resolve(), source = bayActionProvider.source
        )
    }.subscribeOnFocusXOrNull().toLiveData()

    // Each new bay action provider cancels the previous inner stream through switchMap, so
    // statuses for an earlier selection are dropped. Providers other than SMART_CITY always give a
    // single SmartCityDisconnect.
    fun smartCityStatusStream() =
        bayActionProviderStream()
            .switchMap { bayActionProvider ->
                when (bayActionProvider.provider) {
                    NavigationProvider.SMART_CITY -> {
                        // The provider is carried next to each status so the inner switchMap
                        // compares the status with the provider that was current when it arrived.
                        // startWithItem puts SmartCityDisconnect first, which lets combineLatest
                        // consumers start at once.
                        smartCityUseCase().smartCityStatusFlow().asObservable()
                            .map { smartCityStatus -> bayActionProvider to smartCityStatus }.subscribeOnFocusXOrNull()
                        // emits above in order to discard obsoletes later on
                            .switchMap { (bayActionProvider, smartCityStatus) ->

                                when (smartCityStatus) {
                                    is SmartCityStatus.SmartCityGranted -> {
                                        // Example: if the user has bay A selected while bay B is
                                        // granted, the ids differ, the stream requests a
                                        // disconnect and emits SmartCityDisconnect in place of the
                                        // granted status.
                                        val userNotBayNotCorrespond =
                                            bayActionProvider.selectedBayId != smartCityStatus.bayId

                                        if (userNotBayNotCorrespond) {
                                            Timber.Forest.d("[SmartCity] user selected bay ${bayActionProvider.selectedBayId} != granted bay ${smartCityStatus.bayId}")
                                            // This side effect runs inside the stream each time a
                                            // mismatched granted status arrives, not once per
                                            // selection.
                                            smartCityUseCase().askDisconnectFromSmartCityGrantedBay()
                                            return@switchMap Observable.just(
                                                SmartCityStatus.SmartCityDisconnect as SmartCityStatus
                                            )
                                        }
                                        // For a matching bay, the result follows the bay list flow
                                        // and is re-evaluated on every list emission, so the
                                        // status can switch between granted and kerb list over
                                        // time.
                                        return@switchMap bayObservationUseCase.listBaysFlow()
                                            .asObservable()
                                            .map { bayEntries ->
                                                val listBays = bayEntries.map { it.pnr }
                                                // All three conditions are needed. Example: an
                                                // on-street bay with shouldCheckList true and three
                                                // bays in the list gives ReserveUsingKerbList with
                                                // the three pnr values. With one bay, or an
                                                // off-street type, the granted status passes through
                                                // unchanged.
                                                val shouldShowList =
                                                    bayActionProvider.type == Type.ON_STREET && smartCityStatus.shouldCheckList.value && listBays.size >= 2

                                                if (shouldShowList) {
                                                    Timber.Forest.w("[SmartCity] granted bay list size is ${listBays.size}")
                                                    return@map SmartCityStatus.ReserveUsingKerbList(listBays)
                                                }
                                                smartCityStatus
                                            }
                                    }

                                    else -> Observable.just(smartCityStatus)
                                }
                            }
                            .startWithItem(SmartCityStatus.SmartCityDisconnect)
                    }

                    else -> Observable.just(SmartCityStatus.SmartCityDisconnect)
                }
            }

    // An intermediate value that pairs the zones with the active bay and session before the zone
    // model is rebuilt.
    data class MapZoneAndSession(
        val mapContentZones: MapContentZones,
        val activeBayId: String?,
        val activeSession: ActiveParkingSession?
    )

    // Waits for zones, an active bay id and the session subject before emitting anything. Bay ids
    // come both from activeBayIdStream and from modal clicks merged into one source.
    val mapContentZonesLive: LiveData<MapContentZones?> =
        Observables.combineLatest(filterUseCase.filteredZoneContentStream(),
            activeBayIdStream().mergeWith(onInfoModalClickedRelay.filter { it.bayId != null }.map { it.bayId!! }),
            currentActiveParkingSessionSubject) { mapContentZones, activeBayId, activeSessionOptional ->
            MapZoneAndSession(mapContentZones, activeBayId, activeSessionOptional.valueOrNull)
        }.map {
            // The active zone code survives only when a session exists, that session is not ending
            // soon, and the zone content reports an active code. In every other case it is null.
            var currentActiveZoneCode : String? = null
            if (it.activeSession != null && !it.activeSession.isEndingSoon && it.mapContentZones.activeZoneCode != null) {
                currentActiveZoneCode = it.mapContentZones.activeZoneCode
            }
            // Each zone is copied field by field into a new ZoneModel, so every emission hands
            // observers fresh instances with the recomputed activeZoneCode.
            MapContentZones(
                zones = it.mapContentZones.zones.map {
                        zone -> ZoneModel(
                    code = zone.code,
                    icon = zone.icon,
                    duration = zone.duration,
                    source = zone.source, isAvailable = zone.isAvailable,
                    isActive = zone.isActive,
                    mapActiveZoneBoxLayerManager = zone.mapActiveZoneBoxLayerManager
                )},
                activeZoneCode = currentActiveZoneCode)
        }.subscribeOnFocusXOrNull().toLiveData()

    // Merges sheet types from filter focus with types derived from modal clicks.
    // distinctUntilChanged passes two BAY values in a row on as one, so observers fire only on a
    // real change of sheet type.
    val bottomSheetTypeLive: MutableLiveData<BottomSheetType> =
        filterUseCase.bottomSheetFocusStream().mergeWith(onInfoModalClickedRelay.doOnNext {
            Timber.d("[Modal] drawer managed ${it.bayId}, isEnabled = ${it.showActionButton}, smartCityRequest = ${it.isSmartCityDisconnectionRequested}")
        }.map {
            // The first matching branch wins. showActionButton true always gives BAY; otherwise a
            // smart-city disconnection request gives SESSION. Example: showActionButton false with
            // disconnection requested gives SESSION.
            when {
                it.showActionButton -> {
                    BottomSheetType.BAY


                }

                it.isSmartCityDisconnectionRequested -> BottomSheetType.SESSION
                else -> BottomSheetType.BAY
            }
        })
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .toLiveData()

    // Keeps the latest bottom-sheet content and hands it to any subscriber that attaches later.
    val bottomSheetContentSubject: BehaviorSubject<BottomSheetContent> = BehaviorSubject.create()

    val loadingIndicatorState = MutableLiveData<Boolean>()
    val timeWindowDisplayState = MutableLiveData<TimeWindow>()
    val needUpdate = MutableLiveData<Boolean>()
    val selectedPlaceState = MutableLiveData<SelectedPlace>()
    val queueSelectedPlaceState = MutableLiveData<SelectedPlace?>()
    val outdatedTimeWindowUpdated = LiveEvent<TimeWindow?>()
    val onZoneTypeChanged = MutableLiveData<StreetParkingType>()
    val maxParkingDurationLive = MutableLiveData<Map<String?, Duration?>?>()

    val activeParkingSessionIconState = MutableLiveData<ActiveParkingSessionIconState?>()
    // Drives autoExtendDuration: a state whose sessionExists is true turns on the auto-extend
    // lookup.
    val activeParkingSessionIconStateSubject = BehaviorSubject.create<ActiveParkingSessionIconState?>()
    val lastKnownLocationSubject = BehaviorSubject.create<Optional<Location>?>()
    val contentCardsUnviewedCount = BehaviorSubject.create<Int>()
    val nonVisibleBaysListSubject = BehaviorSubject.create<MutableList<String?>?>()
    val openPlaceSearchRelay = BehaviorSubject.create<OpenSearchRelayData>()
    val openDateTimeFiltersSubject = PublishSubject.create<Unit?>()
    val openPaymentFlowSubject = PublishSubject.create<PlaceSearchActivityResult.LocationCodePlace>()
    val openPaymentFlowStateSubject = PublishSubject.create<ParkingSessionDialogFragment.Flow>()
    val buttonStatusSubject = BehaviorSubject.create<NavigationButtonStatus>()
    val perspective2D3DButtonSubject = BehaviorSubject.create<PerspectiveButton?>()
    val activeSessionButtonClickedRelay = BehaviorSubject.create<Unit>()
    val activeSessionMockButtonClickedRelay = BehaviorSubject.create<Unit>()
    val cachedAuthoritiesForSession = HashSet<String>()
    val showActiveParkingSessionAfterViewPortUpdatedLive = MutableLiveData<Boolean>()
    val animationDialogSubject = PublishSubject.create<Pair<String?, Point>?>()
    val mapContentBehaviorSubject = BehaviorSubject.create<MapContent?>()
    val dataFetchingBehaviourSubject = BehaviorSubject.create<ResultWithProgress<Unit>?>()
    val choiceDrawerDesireExpandedSubject = BehaviorSubject.create<Boolean>()
    val subscriptionStatusState = MutableLiveData<SubscriptionStatus?>()

    val openPaywallFeaturesComparison = PublishSubject.create<Unit?>()

    val openGoogleStreetViewSubject = PublishSubject.create<OpenGoogleMapsEntity?>()
    val navigationDataState = MutableLiveData<NavigationResult?>()
    val filterChangeForBadge = MutableLiveData<Boolean?>()
    val authenticationActionSubject = PublishSubject.create<AuthenticationAction?>()
    val mapViewTypeState = MutableLiveData<MapViewType?>()
    val forceMapViewTypeSubject = PublishSubject.create<MapViewType?>()
    val mapFiltersDismissedSubject = PublishSubject.create<Unit?>()
    val cameraMoveInActionSubject = BehaviorSubject.create<Boolean>()
    // The mutable backing field stays private, so only this class writes it (in
    // load24hSubscriptionStatus), while observers get the read-only LiveData.
    private val _sub24hStatusLive = MutableLiveData<Subscription24hStatusProvider.Status>()
    val sub24hStatusLive: LiveData<Subscription24hStatusProvider.Status> = _sub24hStatusLive


    val bankHolidaysLive = getBankHolidayUseCase.bankHolidaysStream().toLiveData()
    val warningModalLive = smartCityUseCase().warningModalStream()
        .toLiveData()
    val startFlowLive = startupCoordinator.startupStream().toLiveData()
    val lastUserActionRelay = BehaviorSubject.create<UserActionType?>()

    // Combines kerbpilot visibility, session type, connection state and the default supplier
    // config, and emits only when the resulting boolean changes. Example: being offline during a
    // SMART_CITY session gives false even when kerbpilot is visible.
    val isSmartCityVisibleObservable = smartCityUseCase().kerbpilotVisibilityStream()
        .combineLatest(parkingSessionStatusProvider.getSessionTypeObservable(),
            connectionUseCase.connectionState,
            getSupplierConfigurationUseCase.observeDefaultSupplierConfig()) { kerbpilotStatus, sessionType, connectionState, config ->
            Timber.d(
                "[SmartCity] switchResult -> $kerbpilotStatus - $sessionType - network -> ${connectionState.isConnected()}"
            )
            // The order matters. The offline smart-city case is checked first, so in that case
            // clearSmartCity is not called even if kerbpilot is also not visible.
            when {
                !connectionState.isConnected() && sessionType == ActiveSessionType.SMART_CITY -> false
                kerbpilotStatus != KerbpilotStatus.VISIBLE -> {
                    // This side effect runs again every time the combination re-emits while
                    // kerbpilot is not visible, for example on a network change.
                    smartCityUseCase().clearSmartCity()
                    false
                }

                // This is only reached when kerbpilot is visible; a missing supplier config still
                // hides the smart-city entry.
                config == null -> false

                else -> true
            }
        }.distinctUntilChanged()

    //endregion
    //region Contract
    // -----------------------------------------------------------------------
    //region autoExtendDuration
    private val autoExtendDuration = activeParkingSessionIconStateSubject.map { it?.sessionExists ?: false }
        .distinctUntilChanged().switchMap { enabled ->
            if (enabled) {
                // Gives a non-zero duration only while a session exists and the auto-extend switch
                // is on. A null stored duration falls back to zero minutes.
                autoExtendUseCase.getAutoExtendSwitchState().switchMap {
                    if (it) {
                        autoExtendUseCase.getAutoExtendDuration().map { maybeDuration ->
                            maybeDuration ?: Duration.minutes(0)
                        }
                    } else {
                        Observable.just(Duration.minutes(0))
                    }
                }
            } else {
                Observable.just(Duration.minutes(0))
            }
        }.toLiveData()

    // Pairs each selected value with its unit: zone sessions count in minutes and off-street
    // sessions in hours. Example: a zone emission of 30 gives (MINUTES, 30); any other session
    // type gives (MINUTES, 0).
    val selectedDuration = activeParkingSessionStatusProvider().getSessionTypeObservable().switchMap { activeSessionType ->
        when (activeSessionType) {
            ActiveSessionType.ZONE -> {
                zoneObservationUseCase.selectedDurationStream()
                    .map { Pair(TimeUnit.MINUTES, it) }
            }
            ActiveSessionType.OFF_STREET -> {
                offStreetParkingUseCase.selectedRateStream()
                    .map { Pair(TimeUnit.HOURS, it) }
            }
            else -> Observable.just(Pair(TimeUnit.MINUTES, 0))
        }
    }
}

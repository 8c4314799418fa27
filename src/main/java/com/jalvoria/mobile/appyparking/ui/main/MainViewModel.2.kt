/*
 * Holds the state and events of the main map screen: map pins, bay shapes and zones, the selected
 * bay and place, the bottom sheet, time window and filters, the active parking session,
 * subscription and billing status, and navigation requests. Values for the view are kept in
 * LiveData, while internal streams and one-shot events use RxJava subjects, and navigation targets
 * go through a conflated coroutine channel. All of these are created as properties before the init
 * block runs. The init block then starts every observer, loading step and sync worker once and
 * registers the main screen with the flow manager.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityRecognitionSubscriber
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.LiveEvent
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.core.util.asImmutable
import com.jalvoria.mobile.appyparking.core.workers.SyncParkingSessionWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.domain.usecase.AppUpgradeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.AuthenticationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchMapNavigationEntitiesUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchOperatingHoursUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.FetchServerTimeUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GetBankHolidayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.GooglePayUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.NavigationUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ParkingSessionUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.PlacesSearchUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ResetMapFiltersUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.UpdateOutdatedTimeWindowUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.VehicleUseCase
import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import com.jalvoria.mobile.appyparking.domain.util.BottomSheetStorageState
import com.jalvoria.mobile.appyparking.domain.util.FilterParamsStorage
import com.jalvoria.mobile.appyparking.domain.util.TimeWindowStorage
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayEventMapper
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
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
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchViewModel
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import java.util.Optional

/**
 * The constructor only receives collaborators. screenFlowManager is a plain parameter, not a
 * property, so it can be used only during construction, which the init block does at its end.
 */
class MainViewModel(
    private val stateStorage: ViewModelStateStorage<State>,
    private val defaultSharedPreferences: SharedPreferences,
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase,
    private val fetchMapNavigationEntitiesUseCase: FetchMapNavigationEntitiesUseCase,
    private val selectedEntityViewModelFactory: SelectedEntityViewModelFactory,
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    private val updateOutdatedTimeWindowUseCase: UpdateOutdatedTimeWindowUseCase,
    internal val mapContentMapper: MapContentMapper,
    private val filterParamsStorage: FilterParamsStorage,
    private val timeWindowStorage: TimeWindowStorage,
    private val appUpgradeUseCase: AppUpgradeUseCase,
    internal val analyticsService: AnalyticsService,
    private val activityRecognitionSubscriber: ActivityRecognitionSubscriber,
    private val placeSearchViewModel: PlaceSearchViewModel,
    private val selectedZoneEntityFactory: SelectedZoneEntityFactory,
    private val fetchOperatingHoursUseCase: FetchOperatingHoursUseCase,
    private val resetMapFiltersUseCase: ResetMapFiltersUseCase,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage,
    private val configurationRepository: ConfigurationRepository,
    internal val navigationUseCase: NavigationUseCase,
    private val userSessionManager: UserSessionManager,
    private val authenticationUseCase: AuthenticationUseCase,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val billingStatusProvider: BillingStatusProvider,
    private val billingProductProvider: BillingProductProvider,
    private val getBankHolidayUseCase: GetBankHolidayUseCase,
    private val bankHolidayEventMapper: BankHolidayEventMapper,
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer,
    private val syncPaymentWorker: SyncPaymentWorker.Enqueuer,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val syncParkingSessionWorker: SyncParkingSessionWorker.Enqueuer,
    private val fetchServerTimeUseCase: FetchServerTimeUseCase,
    private val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val placesSearchUseCase: PlacesSearchUseCase,
    screenFlowManager: ScreenFlowManager,
    private val userWalletStorage: UserWalletStorage,
    private val warningModalInfoStorage: WarningModalInfoStorage,
    private val googlePayUseCase: GooglePayUseCase,
    private val bottomSheetStorageState: BottomSheetStorageState,
    private val vehicleUseCase: VehicleUseCase
) : BaseViewModel() {

    // A BehaviorSubject replays its latest value, so a subscriber that attaches after a click
    // still receives the last clicked bay entity.
    private val onInfoModalClickedRelay: BehaviorSubject<SelectedBayEntity> = BehaviorSubject.create()
    // Holds no value until the first request; after that, each new subscriber immediately receives
    // the most recent Unit.
    private val onRequestStartKerbPilot: BehaviorSubject<Unit> = BehaviorSubject.create()

    // Mutable and not observable: readers see whichever driving type was assigned last, starting
    // from SPECIFIC_BAY.
    private var latestChoosenDrivingType = NavigationActivity.SmartDrivingType.SPECIFIC_BAY

    private val drawerUserAccountState = MutableLiveData<UserAccount>()
    // CONFLATED keeps only the newest undelivered entity, so if two are sent before collection,
    // the first is overwritten and never delivered.
    private val navigationEventChannel = Channel<NavParkingEntity>(Channel.CONFLATED)
    // receiveAsFlow hands each element to a single collector, so if several collectors run they
    // share the elements rather than each seeing all of them.
    private val navigationEventsFlow = navigationEventChannel.receiveAsFlow()

    private val _mapContentPinsLive = MutableLiveData<MapContentPins>()
    // Exposed with the read-only LiveData type so only this class can post pins; the same
    // private-mutable and public-read pairing is used for the bay shapes, selection and zones
    // below.
    private val mapContentPinsLive: LiveData<MapContentPins> = _mapContentPinsLive.asImmutable()

    private val _mapContentBayShapesLive = MutableLiveData<MapContentBayShapes>()
    private val mapContentBayShapesLive: LiveData<MapContentBayShapes> = _mapContentBayShapesLive.asImmutable()

    private val _baySelectionLive = MutableLiveData<SelectedBayEntity>()
    private val baySelectionLive: LiveData<SelectedBayEntity> = _baySelectionLive.asImmutable()

    private val _mapContentZonesLive = MutableLiveData<MapContentZones>()
    private val mapContentZonesLive: LiveData<MapContentZones> = _mapContentZonesLive.asImmutable()

    // Starts at None, so an observer always receives a defined sheet type even before any content
    // arrives.
    private val bottomSheetTypeLive = MutableLiveData<BottomSheetType>(BottomSheetType.None)
    // Has no initial value, so subscribers see nothing until the first BottomSheetContent is
    // pushed.
    private val bottomSheetContentSubject: BehaviorSubject<BottomSheetContent> = BehaviorSubject.create()
    // Starts as an empty map of string keys to flags, so a subscriber gets an empty map
    // immediately rather than waiting for a value.
    private val temporaryHideBottomSheetSubject: BehaviorSubject<Map<String, Boolean>> = BehaviorSubject.createDefault(mutableMapOf())

    // Starts with the same empty-map default as the bottom-sheet hide map.
    private val temporaryHideSelectedPinSubject: BehaviorSubject<Map<String, Boolean>> = BehaviorSubject.createDefault(mutableMapOf())

    private val loadingIndicatorState = MutableLiveData<Boolean>()

    private val timeWindowDisplayState = MutableLiveData<TimeWindow>()
    // Initialised to false, so observers get a value at once rather than waiting for the first
    // post.
    private val needUpdate = MutableLiveData(false)
    private val selectedPlaceState = MutableLiveData<SelectedPlace>()
    private val queueSelectedPlaceState = MutableLiveData<SelectedPlace>()
    private val outdatedTimeWindowUpdated = LiveEvent<TimeWindow>()
    // Defaults to STANDARD until another zone type is posted.
    private val onZoneTypeChanged = MutableLiveData(StreetParkingType.STANDARD)
    private val maxParkingDurationLive = MutableLiveData<Map<String, Duration>>()

    // Optional.empty() is emitted immediately to each subscriber, so "no active session" is a
    // concrete value rather than silence.
    private val currentActiveParkingSessionSubject: BehaviorSubject<Optional<ActiveParkingSession>> = BehaviorSubject.createDefault(Optional.empty())
    // The icon state is held twice, here for the view and in the subject below for Rx streams;
    // both start at None.
    private val activeParkingSessionIconState = MutableLiveData<ActiveParkingSessionIconState>(ActiveParkingSessionIconState.None)

    private val activeParkingSessionIconStateSubject: BehaviorSubject<ActiveParkingSessionIconState> = BehaviorSubject.createDefault(ActiveParkingSessionIconState.None)

    // Starts true and replays its latest value to later subscribers.
    private val isCleanStart: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    // Unlike the Optional subjects above, this one has no default: subscribers get nothing until a
    // value is pushed, and after that Optional.empty() is an explicit "no location" value,
    // distinct from "not emitted yet".
    private val lastKnownLocationSubject: BehaviorSubject<Optional<Location>> = BehaviorSubject.create()

    // Defaults to 0, so subscribers immediately receive a count.
    private val contentCardsUnviewedCount: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    // The Rx flag starts false, like the LiveData flag on the next line.
    private val parkableDataAvailabilityDelayingSubject = BehaviorSubject.createDefault(false)
    private val parkableDataAvailable = MutableLiveData(false)

    // Both relays start with Optional.empty(), so combining streams can emit before any pins or
    // zones have been produced.
    private val mapContentPinsStateRelay: BehaviorSubject<Optional<MapContentPins>> = BehaviorSubject.createDefault(Optional.empty())
    private val mapContentZonesStateRelay: BehaviorSubject<Optional<MapContentZones>> = BehaviorSubject.createDefault(Optional.empty())

    // Starts with an empty list of bay ids.
    private val nonVisibleBaysListSubject: BehaviorSubject<List<String>> = BehaviorSubject.createDefault(listOf())

    // The default has both flags false, so a subscriber that attaches at start receives a "do not
    // open" value instead of opening the search.
    private val openPlaceSearchRelay: BehaviorSubject<OpenSearchRelayData> = BehaviorSubject.createDefault(
        OpenSearchRelayData(
            shouldOpen = false,
            showDatePicker = false
        )
    )

    // The PublishSubjects below have no replay: an emission made while nothing is subscribed is
    // lost.
    private val openDateTimeFiltersSubject = PublishSubject.create<Unit>()
    private val openPaymentFlowSubject = PublishSubject.create<PlaceSearchActivityResult.LocationCodePlace>()
    private val openPaymentFlowStateSubject = PublishSubject.create<ParkingSessionDialogFragment.Flow>()
    // Defaults to FOLLOW_ME, replayed to every new subscriber.
    private val buttonStatusSubject: BehaviorSubject<NavigationButtonStatus> = BehaviorSubject.createDefault(NavigationButtonStatus.FOLLOW_ME)
    // Defaults to SHOW_3D.
    private val perspective2D3DButtonSubject: BehaviorSubject<PerspectiveButton> = BehaviorSubject.createDefault(PerspectiveButton.SHOW_3D)
    // Both click relays replay their last Unit to new subscribers once a click has happened.
    private val activeSessionButtonClickedRelay: BehaviorSubject<Unit> = BehaviorSubject.create()
    private val activeSessionMockButtonClickedRelay: BehaviorSubject<Unit> = BehaviorSubject.create()
    // A HashSet, so adding an authority id that is already present leaves the set unchanged.
    private val cachedAuthoritiesForSession = HashSet<String>()
    private val showActiveParkingSessionAfterViewPortUpdatedLive = MutableLiveData(false)

    // Defaults to false.
    private val cameraMoveTriggeredByCurrentLocationSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val animationDialogSubject: PublishSubject<Pair<String, Point>> = PublishSubject.create()
    // Defaults to false.
    private val forceRefreshDataSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    // No default: subscribers wait for the first State pushed.
    private val persistentViewModelState: BehaviorSubject<State> = BehaviorSubject.create()

    // No default, so anything mapped from it, such as the smart-city flag, stays silent until the
    // first MapContent.
    private val mapContentBehaviorSubject = BehaviorSubject.create<MapContent>()
    // No default, so subscribers wait for the first ResultWithProgress value.
    private val dataFetchingBehaviourSubject = BehaviorSubject.create<ResultWithProgress<Unit>>()
    // Defaults to true.
    private val choiceDrawerDesireExpandedSubject = BehaviorSubject.createDefault(true)
    // No replay, so zoom values emitted before a subscriber attaches are lost.
    private val zoomPublishSubject = PublishSubject.create<Double>()

    // Public and built once at construction: filterParams and timeWindow are read from their
    // storages at that moment, and later changes to the storages do not alter this instance.
    val defaultState = State(
        selectedPlace = null,
        searchLocation = null,
        filterParams = filterParamsStorage.get(),
        timeWindow = timeWindowStorage.get(),
        mapViewType = MapViewType.BAY_VIEW
    )

    private val subscriptionStatusState = MutableLiveData<SubscriptionStatusProvider.Status>()
    // Read once when the view model is constructed and kept in a val.
    private val paywallFeatureConfig = paywallFeaturesConfigStorage.getConfig()
    private val openPaywallFeaturesComparison = PublishSubject.create<Unit>()
    private val openGoogleStreetViewSubject = PublishSubject.create<OpenGoogleMapsEntity>()

    private val navigationDataState = MutableLiveData<NavigationData>()
    // Public and mutable, so code outside this class can both post and observe the badge flag; it
    // starts at false.
    val filterChangeForBadge =MutableLiveData(false)
    private val authenticationActionSubject = PublishSubject.create<AuthenticationAction>()
    private val mapViewTypeState = MutableLiveData<MapViewType>()
    private val forceMapViewTypeSubject = PublishSubject.create<MapViewType>()
    private val mapFiltersDismissedSubject = PublishSubject.create<Unit>()
    private val cameraMoveInActionSubject = BehaviorSubject.createDefault(false)
    // Starts at Status.None, so observers of the public read-only view always receive a status.
    private val _sub24hStatusLive = MutableLiveData<Subscription24hStatusProvider.Status>(Subscription24hStatusProvider.Status.None)
    val sub24hStatusLive: LiveData<Subscription24hStatusProvider.Status> = _sub24hStatusLive.asImmutable()

    // The list type is nullable, so null can be posted as a value, and observers must handle it
    // apart from an empty list.
    private val _bankHolidaysLive = MutableLiveData<List<BankHoliday>?>()
    val bankHolidaysLive: LiveData<List<BankHoliday>?> = _bankHolidaysLive.asImmutable()

    // Both halves of the pair are nullable, so observers may receive an entity without info, info
    // without an entity, or neither.
    private val _warningModalLive = MutableLiveData<Pair<WarningModalInfoEntity?, ModalInfoForWarning?>>()
    val warningModalLive: LiveData<Pair<WarningModalInfoEntity?, ModalInfoForWarning?>> = _warningModalLive.asImmutable()

    // Both completion flags have no default: a subscriber waiting on them gets nothing until each
    // is pushed at least once.
    private val startAnimationFinishedSubject = BehaviorSubject.create<Boolean>()
    private val locationCheckFinishedSubject = BehaviorSubject.create<Boolean>()

    // Typed Unit?, so null can be posted as a value distinct from Unit.
    private val _startFlowLive = MutableLiveData<Unit?>()
    val startFlowLive: LiveData<Unit?> = _startFlowLive.asImmutable()

    // Starts at none.
    private val lastUserActionRelay: BehaviorSubject<UserActionType> = BehaviorSubject.createDefault(UserActionType.none)

    // Derived with map and no de-duplication: it emits nothing until the first MapContent, replays
    // the flag of the latest one to new subscribers, and emits again even when the flag is
    // unchanged.
    private val isSmartCityVisibleObservable: Observable<Boolean> = mapContentBehaviorSubject.map { it.isSmartCityVisible }
    // Kotlin runs property initialisers and init blocks in textual order, so every property above
    // exists when these calls run; a property declared below this block would still be
    // uninitialised inside any of them.
    init {
        observeViewportChanges()
        observeFilterAndTimeChanges()
        observeMapContentPins()
        observeMapContentBayShapes()
        observeMapContentZones()
        observeTimeWindowState()
        observeOutdatedTimeWindow()
        observeBottomSheetState()
        observeForAnalytics()
        observeLoadingIndicatorState()
        observeSmartParkingDataAvailabilityState()
        observePremiumAccessPermissionIfAuthenticated()
        observeForceLogoutIfUserAuthenticated()
        observeMapViewTypeState()
        observeBaySelection()
        loadUserAccount()
        loadSubscriptionStatus()
        load24hSubscriptionStatus()
        observeEventDays()
        startWorkers()
        observeActiveParkingSession()
        fetchServerTime()
        observeWarningModal()
        observeStartFlow()
        observeFilterChangesForBadge()
        observingAuthorityIdsForSession()
        // Runs last and uses the constructor parameter, which is not stored as a property.
        screenFlowManager.setPreferNextScreen(InitialFlowScreen.Main())
    }
}

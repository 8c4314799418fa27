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
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingData
import com.jalvoria.mobile.appyparking.domain.model.FuelType
import com.jalvoria.mobile.appyparking.domain.model.VehicleType
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.getLocationCodeOrNull
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.round
import timber.log.Timber
import com.jalvoria.mobile.appyparking.core.util.map.isOverMaxWalkingDistance
import com.jalvoria.mobile.appyparking.domain.model.CombineUpdateStatus
import com.jalvoria.mobile.appyparking.domain.util.resetToCurrentDateTime
import com.jalvoria.mobile.appyparking.domain.util.resetToDefault
import com.jalvoria.mobile.appyparking.domain.util.updateToNow
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import java.lang.ref.WeakReference
import org.joda.time.DateTime
import com.jalvoria.mobile.appyparking.domain.model.BaysBucketConfig
import com.jalvoria.mobile.appyparking.domain.model.CompositeParkingEntity
import com.jalvoria.mobile.appyparking.domain.model.CompositeZone
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiFunction
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.util.FilterParams
import com.jalvoria.mobile.appyparking.core.util.ViewportUpdate
import com.jalvoria.mobile.appyparking.core.util.getOrNull
import io.reactivex.rxjava3.functions.Function4
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.domain.model.ParkingEntity
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetObservablesState
import com.jalvoria.mobile.appyparking.ui.main.model.MapSelection
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function7
import com.jalvoria.mobile.appyparking.analytics.AnalyticsDrawerActions
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfo
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.distanceTo
import com.jalvoria.mobile.appyparking.domain.model.LatLng
import com.jalvoria.mobile.appyparking.domain.model.reference.CountryHoliday
import com.jalvoria.mobile.appyparking.domain.model.reference.VenueEvent
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import io.reactivex.rxjava3.functions.Function3
import org.joda.time.LocalDate
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.jalvoria.mobile.appyparking.analytics.AnalyticsBottomSheetNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsSliderActions
import com.jalvoria.mobile.appyparking.core.util.Viewport
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.location.toAppyLatLng
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.ui.main.model.ZoneParkingType
import kotlinx.coroutines.launch
import com.jalvoria.mobile.appyparking.core.billing.defaultProduct
import com.jalvoria.mobile.appyparking.core.billing.models.SubscriptionProduct
import com.jalvoria.mobile.appyparking.core.util.location.toViewportForRadius
import com.jalvoria.mobile.appyparking.core.util.map.entityId
import com.jalvoria.mobile.appyparking.core.util.map.isZone
import com.jalvoria.mobile.appyparking.domain.model.navigation.CompositeNavigationData
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationOptimizedRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.operatingHours.ParkingEntityOperatingHours
import com.jalvoria.mobile.appyparking.domain.model.zones.ZoneFetchResult
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Polygon
import kotlin.Unit
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.ui.main.helper.ChoiceDrawerOption
import android.content.Context
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.Title
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable
import androidx.annotation.VisibleForTesting
import java.util.HashSet


/**
 * Preference key for the product-tour reminder flag; it reads false until
 * setProductTourReminderTooltipShown writes true.
 */
private const val PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN = "product_tour_tooltip_reminder_shown"

/**
 * Public preference key for the zone-view reminder flag, read and written by the zone-view tooltip
 * methods below.
 */
const val ZONE_VIEW_TOOLTIP_REMINDER_SHOWN = "zone_view_tooltip_reminder_shown"


/**
 * Keeps its reactive state in subjects and publishes derived map data through LiveData; every
 * subscription it creates is handed to disposeOnCleared.
 */
/**
 * analyticsService is internal rather than private, so other code in the same module can log
 * through this instance.
 */
/**
 * Collaborators come in through the constructor, while all mutable screen state is owned by the
 * fields below and reset only when a new instance is created.
 */
/**
 * The constructor only receives collaborators. screenFlowManager is a plain parameter, not a
 * property, so it can be used only during construction, which the init block does at its end.
 */
class MainViewModel(
    /**
     * Typed on the same State as defaultState and persistentViewModelState, so all three hold
     * values of one type and can be assigned to one another.
     */
    private val stateStorage: ViewModelStateStorage<State>,
    private val defaultSharedPreferences: SharedPreferences,
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase,
    private val fetchMapNavigationEntitiesUseCase: FetchMapNavigationEntitiesUseCase,
    private val selectedEntityViewModelFactory: SelectedEntityViewModelFactory,
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase,
    val updateOutdatedTimeWindowUseCase: UpdateOutdatedTimeWindowUseCase,
    @VisibleForTesting
    internal val mapContentMapper: MapContentMapper,
    private val filterParamsStorage: FilterParamsStorage,
    private val timeWindowStorage: TimeWindowStorage,
    private val appUpgradeUseCase: AppUpgradeUseCase,
    @VisibleForTesting
    internal val analyticsService: AnalyticsService,
    private val activityRecognitionSubscriber: ActivityRecognitionSubscriber,
    private val placeSearchViewModel: PlaceSearchViewModel,
    private val selectedZoneEntityFactory: SelectedZoneEntityFactory,
    private val fetchOperatingHoursUseCase: FetchOperatingHoursUseCase,
    private val resetMapFiltersUseCase: ResetMapFiltersUseCase,
    private val subscriptionStatusProvider: SubscriptionStatusProvider,
    private val paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage,
    private val configurationRepository: ConfigurationRepository,
    @VisibleForTesting
    internal val navigationUseCase: NavigationUseCase,
    private val userSessionManager: UserSessionManager,
    private val authenticationUseCase: AuthenticationUseCase,
    private val subscription24hStatusProvider: Subscription24hStatusProvider,
    private val billingStatusProvider: BillingStatusProvider,
    private val billingProductProvider: BillingProductProvider,
    private val getBankHolidayUseCase: GetBankHolidayUseCase,
    private val bankHolidayEventMapper: BankHolidayEventMapper,
    /**
     * Holds the worker's nested Enqueuer, not the worker itself, as do the payment and
     * parking-session fields.
     */
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer,
    private val syncPaymentWorker: SyncPaymentWorker.Enqueuer,
    private val parkingSessionUseCase: ParkingSessionUseCase,
    private val syncParkingSessionWorker: SyncParkingSessionWorker.Enqueuer,
    private val fetchServerTimeUseCase: FetchServerTimeUseCase,
    val parkingSessionStatusProvider: ParkingSessionStatusProvider,
    private val placesSearchUseCase: PlacesSearchUseCase,
    screenFlowManager: ScreenFlowManager,
    private val userWalletStorage: UserWalletStorage,
    private val warningModalInfoStorage: WarningModalInfoStorage,
    private val googlePayUseCase: GooglePayUseCase,
    val bottomSheetStorageState: BottomSheetStorageState,
    private val vehicleUseCase: VehicleUseCase
) : BaseViewModel() {

    // A BehaviorSubject replays its latest value, so a subscriber that attaches after a click
    // still receives the last clicked bay entity.
    /**
     * Public BehaviorSubject, so any caller can emit into it as well as subscribe, and every new
     * subscriber at once receives the last SelectedBayEntity sent.
     */
    val onInfoModalClickedRelay: BehaviorSubject<SelectedBayEntity> = BehaviorSubject.create()
    // Holds no value until the first request; after that, each new subscriber immediately receives
    // the most recent Unit.
    /**
     * A BehaviorSubject of Unit used as a trigger replays its last Unit, so a subscriber attached
     * after an emission sees it as if it had just fired; the same holds for the two button relays
     * further down.
     */
    val onRequestStartKerbPilot: BehaviorSubject<Unit> = BehaviorSubject.create()

    // Mutable and not observable: readers see whichever driving type was assigned last, starting
    // from SPECIFIC_BAY.
    /**
     * Public var, so code outside the class can both read and replace the stored SmartDrivingType.
     */
    var latestChoosenDrivingType = NavigationActivity.SmartDrivingType.SPECIFIC_BAY

    val drawerUserAccountState = MutableLiveData<UserAccount>()
    // CONFLATED keeps only the newest undelivered entity, so if two are sent before collection,
    // the first is overwritten and never delivered.
    /**
     * Private, so only this class can send items; consumers see only navigationEventsFlow and
     * cannot send.
     */
    private val navigationEventChannel = Channel<NavParkingEntity>(Channel.CONFLATED)
    // receiveAsFlow hands each element to a single collector, so if several collectors run they
    // share the elements rather than each seeing all of them.
    internal val navigationEventsFlow = navigationEventChannel.receiveAsFlow()

    /**
     * Backing field for mapContentPinsLive; only this class may post values, and other classes
     * read through the LiveData type.
     */
    private val _mapContentPinsLive = MutableLiveData<MapContentPins>()
    // Exposed with the read-only LiveData type so only this class can post pins; the same
    // private-mutable and public-read pairing is used for the bay shapes, selection and zones
    // below.
    internal val mapContentPinsLive: LiveData<MapContentPins> = _mapContentPinsLive.asImmutable()

    private val _mapContentBayShapesLive = MutableLiveData<MapContentBayShapes>()
    /**
     * Read-only view of the bay shapes holder; unlike the pins and zones views it stays private.
     */
    val mapContentBayShapesLive: LiveData<MapContentBayShapes> = _mapContentBayShapesLive.asImmutable()

    /**
     * Element type is nullable, so observers of baySelectionLive must handle null as well as a
     * SelectedBayEntity.
     */
    private val _baySelectionLive = MutableLiveData<SelectedBayEntity?>()
    internal val baySelectionLive: LiveData<SelectedBayEntity?> = _baySelectionLive.asImmutable()

    private val _mapContentZonesLive = MutableLiveData<MapContentZones>()
    internal val mapContentZonesLive: LiveData<MapContentZones> = _mapContentZonesLive.asImmutable()

    // Starts at None, so an observer always receives a defined sheet type even before any content
    // arrives.
    /**
     * Exposed as MutableLiveData, so observers can also set the bottom sheet type from outside.
     */
    internal val bottomSheetTypeLive = MutableLiveData<BottomSheetType>(BottomSheetType.None)
    // Has no initial value, so subscribers see nothing until the first BottomSheetContent is
    // pushed.
    val bottomSheetContentSubject: BehaviorSubject<BottomSheetContent> = BehaviorSubject.create()
    // Starts as an empty map of string keys to flags, so a subscriber gets an empty map
    // immediately rather than waiting for a value.
    /**
     * The emitted value is a MutableMap, so editing it in place reaches no subscriber; only a new
     * onNext call notifies them, and every holder of the current value shares the same map
     * instance.
     */
    private val temporaryHideBottomSheetSubject: BehaviorSubject<MutableMap<String, Boolean>> = BehaviorSubject.createDefault(mutableMapOf())

    // Starts with the same empty-map default as the bottom-sheet hide map.
    private val temporaryHideSelectedPinSubject: BehaviorSubject<MutableMap<String, Boolean>> = BehaviorSubject.createDefault(mutableMapOf())

    val loadingIndicatorState = MutableLiveData<Boolean>()

    val timeWindowDisplayState = MutableLiveData<TimeWindow>()
    // Initialised to false, so observers get a value at once rather than waiting for the first
    // post.
    /**
     * A nullable Boolean has three states, true, false and null, so readers cannot treat it as a
     * plain flag.
     */
    val needUpdate = MutableLiveData<Boolean>(false)
    val selectedPlaceState = MutableLiveData<SelectedPlace>()
    val queueSelectedPlaceState = MutableLiveData<SelectedPlace>()
    val outdatedTimeWindowUpdated = LiveEvent<TimeWindow>()
    // Defaults to STANDARD until another zone type is posted.
    val onZoneTypeChanged = MutableLiveData(StreetParkingType.STANDARD)
    /**
     * Maps each String key to the app's own Duration type from core.util.
     */
    val maxParkingDurationLive = MutableLiveData<Map<String, Duration>>()

    // Optional.empty() is emitted immediately to each subscriber, so "no active session" is a
    // concrete value rather than silence.
    /**
     * Optional stands in for "no active session", because the subject cannot emit null; a new
     * subscriber first receives either the last session or Optional.empty once one has been sent.
     */
    private val currentActiveParkingSessionSubject: BehaviorSubject<Optional<ActiveParkingSession>> = BehaviorSubject.createDefault(Optional.empty())
    // The icon state is held twice, here for the view and in the subject below for Rx streams;
    // both start at None.
    val activeParkingSessionIconState = MutableLiveData<ActiveParkingSessionIconState>(ActiveParkingSessionIconState.None)

    internal val activeParkingSessionIconStateSubject: BehaviorSubject<ActiveParkingSessionIconState> = BehaviorSubject.createDefault(ActiveParkingSessionIconState.None)

    // Starts true and replays its latest value to later subscribers.
    private val isCleanStart: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    // Unlike the Optional subjects above, this one has no default: subscribers get nothing until a
    // value is pushed, and after that Optional.empty() is an explicit "no location" value,
    // distinct from "not emitted yet".
    /**
     * Same Optional wrapping for the last known Location, which may be absent.
     */
    val lastKnownLocationSubject: BehaviorSubject<Optional<Location>> = BehaviorSubject.create()

    // Defaults to 0, so subscribers immediately receive a count.
    /**
     * Replays the latest unviewed count to each new subscriber, so a late observer still gets the
     * current number without waiting for a change.
     */
    @VisibleForTesting
    internal val contentCardsUnviewedCount: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    // The Rx flag starts false, like the LiveData flag on the next line.
    private val parkableDataAvailabilityDelayingSubject = BehaviorSubject.createDefault(false)
    @VisibleForTesting
    internal val parkableDataAvailable = MutableLiveData(false)

    // Both relays start with Optional.empty(), so combining streams can emit before any pins or
    // zones have been produced.
    /**
     * Public relay of possibly-absent pins; the zones relay below follows the same Optional
     * pattern but is private.
     */
    val mapContentPinsStateRelay: BehaviorSubject<Optional<MapContentPins>> = BehaviorSubject.createDefault(Optional.empty())
    private val mapContentZonesStateRelay: BehaviorSubject<Optional<MapContentZones>> = BehaviorSubject.createDefault(Optional.empty())

    // Starts with an empty list of bay ids.
    val nonVisibleBaysListSubject: BehaviorSubject<List<String>> = BehaviorSubject.createDefault(listOf())

    // The default has both flags false, so a subscriber that attaches at start receives a "do not
    // open" value instead of opening the search.
    val openPlaceSearchRelay: BehaviorSubject<OpenSearchRelayData> = BehaviorSubject.createDefault(
        OpenSearchRelayData(
            openSearch = false,
            moveMapOnClose = false
        )
    )

    // The PublishSubjects below have no replay: an emission made while nothing is subscribed is
    // lost.
    /**
     * PublishSubjects carry one-shot events: an item emitted while nothing subscribes is dropped,
     * unlike the BehaviorSubjects around them.
     */
    internal val openDateTimeFiltersSubject = PublishSubject.create<Unit>()
    internal val openPaymentFlowSubject = PublishSubject.create<PlaceSearchActivityResult.LocationCodePlace>()
    val openPaymentFlowStateSubject = PublishSubject.create<ParkingSessionDialogFragment.Flow>()
    // Defaults to FOLLOW_ME, replayed to every new subscriber.
    val buttonStatusSubject: BehaviorSubject<NavigationButtonStatus> = BehaviorSubject.createDefault(NavigationButtonStatus.FOLLOW_ME)
    // Defaults to SHOW_3D.
    val perspective2D3DButtonSubject: BehaviorSubject<PerspectiveButton> = BehaviorSubject.createDefault(PerspectiveButton.SHOW_3D)
    // Both click relays replay their last Unit to new subscribers once a click has happened.
    val activeSessionButtonClickedRelay: BehaviorSubject<Unit> = BehaviorSubject.create()
    val activeSessionMockButtonClickedRelay: BehaviorSubject<Unit> = BehaviorSubject.create()
    // A HashSet, so adding an authority id that is already present leaves the set unchanged.
    /**
     * A java.util.HashSet, so adding an authority string that is already present leaves the set
     * unchanged; being a public val, callers can change its contents but not replace it.
     */
    val cachedAuthoritiesForSession = HashSet<String>()
    val showActiveParkingSessionAfterViewPortUpdatedLive = MutableLiveData(false)

    // Defaults to false.
    private val cameraMoveTriggeredByCurrentLocationSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Each event pairs a String with a Mapbox GeoJSON Point.
     */
    val animationDialogSubject: PublishSubject<Pair<String, Point>> = PublishSubject.create()
    // Defaults to false.
    private val forceRefreshDataSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    // No default: subscribers wait for the first State pushed.
    private val persistentViewModelState: BehaviorSubject<State> = BehaviorSubject.create()

    // No default, so anything mapped from it, such as the smart-city flag, stays silent until the
    // first MapContent.
    @VisibleForTesting
    internal val mapContentBehaviorSubject = BehaviorSubject.create<MapContent>()
    // No default, so subscribers wait for the first ResultWithProgress value.
    val dataFetchingBehaviourSubject = BehaviorSubject.create<ResultWithProgress<Unit>>()
    // Defaults to true.
    val choiceDrawerDesireExpandedSubject = BehaviorSubject.createDefault(true)
    // No replay, so zoom values emitted before a subscriber attaches are lost.
    /**
     * Carries zoom values as Double, delivered only to subscribers present at emission.
     */
    private val zoomPublishSubject = PublishSubject.create<Double>()

    // Public and built once at construction: filterParams and timeWindow are read from their
    // storages at that moment, and later changes to the storages do not alter this instance.
    val defaultState = State(
        filterParams = filterParamsStorage.get(),
        timeWindow = timeWindowStorage.get(),
        viewType = MapViewType.BAY_VIEW
    )

    /**
     * Public MutableLiveData, so readers outside the class may also post a SubscriptionStatus.
     */
    val subscriptionStatusState = MutableLiveData<SubscriptionStatus>()
    // Read once when the view model is constructed and kept in a val.
    val paywallFeatureConfig = paywallFeaturesConfigStorage.getConfig()
    val openPaywallFeaturesComparison = PublishSubject.create<Unit>()
    val openGoogleStreetViewSubject = PublishSubject.create<OpenGoogleMapsEntity>()

    /**
     * Nullable, so observers must allow for a null NavigationResult.
     */
    val navigationDataState = MutableLiveData<NavigationResult?>()
    // Public and mutable, so code outside this class can both post and observe the badge flag; it
    // starts at false.
    val filterChangeForBadge =MutableLiveData(false)
    val authenticationActionSubject = PublishSubject.create<AuthenticationAction>()
    val mapViewTypeState = MutableLiveData<MapViewType>()
    /**
     * Events here are not replayed, in contrast to mapViewTypeState, which keeps its last nullable
     * MapViewType for new observers.
     */
    val forceMapViewTypeSubject = PublishSubject.create<MapViewType>()
    @VisibleForTesting
    internal val mapFiltersDismissedSubject = PublishSubject.create<Unit>()
    val cameraMoveInActionSubject = BehaviorSubject.createDefault(false)
    // Starts at Status.None, so observers of the public read-only view always receive a status.
    /**
     * Backing pair: _sub24hStatusLive is written inside the class and sub24hStatusLive is the
     * read-only view.
     */
    private val _sub24hStatusLive = MutableLiveData<Subscription24hStatusProvider.Status>(Subscription24hStatusProvider.Status.None)
    val sub24hStatusLive: LiveData<Subscription24hStatusProvider.Status> = _sub24hStatusLive.asImmutable()

    /**
     * Keyed by Joda LocalDate, a date with no time or zone, so two lookups for the same calendar
     * day hit the same entry whatever the time; the whole map may be null.
     */
    private val _bankHolidaysLive = MutableLiveData<Map<LocalDate, BankHolidayUiModel>>()
    val bankHolidaysLive: LiveData<Map<LocalDate, BankHolidayUiModel>> = _bankHolidaysLive.asImmutable()

    /**
     * Backing field for warningModalLive; a null value is allowed alongside a WarningModalInfo.
     */
    private val _warningModalLive = MutableLiveData<WarningModalInfo?>()
    val warningModalLive: LiveData<WarningModalInfo?> = _warningModalLive.asImmutable()

    // Both completion flags have no default: a subscriber waiting on them gets nothing until each
    // is pushed at least once.
    /**
     * Holds a Boolean status replayed to new subscribers, so the latest value is visible to
     * whoever subscribes later; the location-check subject below works the same way.
     */
    private val startAnimationFinishedSubject = BehaviorSubject.create<Boolean>()
    private val locationCheckFinishedSubject = BehaviorSubject.create<Boolean>()

    // Typed Unit?, so null can be posted as a value distinct from Unit.
    /**
     * Written only inside the class; startFlowLive below is the read-only view other classes
     * observe.
     */
    private val _startFlowLive = MutableLiveData<Unit?>()
    val startFlowLive: LiveData<Unit?> = _startFlowLive.asImmutable()

    // Starts at none.
    /**
     * Keeps the most recent UserActionType for any later subscriber.
     */
    val lastUserActionRelay: BehaviorSubject<UserActionType> = BehaviorSubject.createDefault(UserActionType.none)

    // Derived with map and no de-duplication: it emits nothing until the first MapContent, replays
    // the flag of the latest one to new subscribers, and emits again even when the flag is
    // unchanged.
    val isSmartCityVisibleObservable: Observable<Boolean> = mapContentBehaviorSubject.map(MainViewModelIsSmartCityVisible)
    /**
     * Set to true whenever onPlaceSelected runs.
     */
    /**
     * Plain field, not observable, starting as false; changing it notifies no one.
     */
    var flagUpdateComesFromSearch: Boolean = false

    /**
     * Must be assigned before onPinSelected runs, or reading this lateinit property throws. It is
     * a weak reference, so get() can return null, and then cancelling the tours is simply skipped.
     */
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException; the
     * WeakReference does not keep the helper alive, so get() may return null once it is collected.
     */
    lateinit var productTourStartHelper: WeakReference<ProductTourStartHelper>

    // Live data & behavior subjects

    /**
     * The viewport success handler resets this to false before signalling, so each time it is set
     * the signal fires once.
     */
    /**
     * Plain counterpart of the LiveData with a similar name; it starts false and its changes are
     * not observed.
     */
    private var showActiveParkingSessionAfterViewPortUpdated = false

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

    /*
     * Holds the main map screen's state in Rx subjects and LiveData: the current map content, the
     * persisted screen State with its bay and zone selections, relays for the latest pins and zones,
     * and the zoom and camera-motion streams. When the camera stops, the pin and zone relays are
     * emptied and the change goes to ViewportUpdatesUseCase. The two viewport observables then re-emit
     * pins or zones only once fetching is not in progress, a relay holds content again, and the
     * current view type matches. State is rebuilt in onInitState and written back in onSaveState, and
     * several methods read persistentViewModelState with !!, so onInitState must run first.
     */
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
                    compositeParkingDataCurrentViewport = null,
                    filterParams = mapContent.filterParams,
                    timeWindow = mapContent.timeWindow,
                    viewportUpdate = null,
                    processWalkingDistance = selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                    currentActiveSessionEntityId = currentActiveSessionEntityId,
                    currentActiveSessionState = activeParkingSessionIconState.value,
                    currentActiveSessionLocationCodeStarted = currentActiveParkingSession
                        ?.isLocationCodeStartedSession ?: false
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
                            compositeParkingDataCurrentViewport = null,
                            filterParams = selection.filters,
                            timeWindow = selection.timeWindow,
                            viewportUpdate = null,
                            processWalkingDistance = selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId = currentActiveSessionEntityId,
                            currentActiveSessionState = activeParkingSessionIconState.value,
                            currentActiveSessionLocationCodeStarted = currentActiveParkingSession
                                ?.isLocationCodeStartedSession ?: false
                        ).pins
                        // Marks the restored entity as selected among its own pins, so the saved
                        // selection appears on the map before any viewport data loads.
                        _mapContentPinsLive.value = mapContentMapper.withSelected(
                            pins,
                            listOf(selection.entity),
                            selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId,
                            currentActiveSessionState = activeParkingSessionIconState.value,
                            currentActiveSessionLocationCodeStarted = currentActiveParkingSession
                                ?.isLocationCodeStartedSession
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
        currentActiveSessionEntityId == entityId && currentActiveSessionEntityId != null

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
    internal fun onCameraAnimationStopped(cameraChange: CameraChange) {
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

        if (place.withPlaceData()) {
            // The local name shadows the field and holds the stored filter params, not the storage
            // object.
            val filterParamsStorage = filterParamsStorage.get()

            // Missing descriptions fall back to empty strings and missing permits to an empty
            // list; the location code may be null.
            analyticsService.addAction(
                AnalyticsEvent.Search(
                    address = place.placeData?.title ?: "",
                    walkingDistanceMinutes = filterParamsStorage.walkingDistanceMinutes,
                    vehicleTypeName = VehicleType.typeDescription(filterParamsStorage.operatorContext.vehicleTypeId)
                        .orEmpty(),
                    fuelTypeName = FuelType.typeDescription(filterParamsStorage.operatorContext.fuelTypeId)
                        .orEmpty(),
                    permitedTypes = filterParamsStorage.operatorContext.permits?.map { permit -> permit.toString() }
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

    /*
     * Holds the main map screen's selection state and publishes it through BehaviorSubjects and
     * LiveData. Selecting a pin or zone looks the entity up in the latest map content. It then
     * replaces the persistent state with a copy that holds a newly built bay or zone selection, and
     * only one of the two is ever set at a time. Filter, time-window and map-view changes read the
     * current values from their storage objects and copy them into that same state. App-update checks
     * set needUpdate from the upgrade use case until the view model is cleared.
     */
    fun onPinSelected(selectedParkingEntityId: String, isSelectedFromList: Boolean = false) {
        productTourStartHelper.get()?.cancelAnyToursShown()

        // Same entity already selected: recreate the selection from its stored data
        persistentViewModelState.value!!.baySelection?.let {
            // Reselecting the same entity rebuilds its view model from the filters and time window
            // stored in the old selection, not from the current map content. This lets
            // isSelectedFromList change without a new lookup.
            if (it.entity?.parkingEntity?.entityId == selectedParkingEntityId) {
                persistentViewModelState.onNext(
                    persistentViewModelState.value!!.copy(
                        baySelection = selectedEntityViewModelFactory.create(
                            this@MainViewModel,
                            it.entity,
                            it.filters,
                            it.timeWindow,
                            isSelectedFromList
                        ),
                        zoneSelection = null
                    )
                )

                return
            }
        }

        // The map content subject must have emitted before any pin is selected, or value!! throws.
        val state = mapContentBehaviorSubject.value!!
        val parkingEntity =
            state.compositeParkingData.parkingEntities.firstOrNull { it.parkingEntity.entityId == selectedParkingEntityId }

        if (parkingEntity == null) {
            // An id missing from the current map content leaves the state unchanged.
            Timber.d("onPinSelected: entity $selectedParkingEntityId not found")

            return
        } else {
            persistentViewModelState.onNext(
                persistentViewModelState.value!!.copy(
                    baySelection = selectedEntityViewModelFactory.create(
                        this@MainViewModel,
                        parkingEntity,
                        state.filterParams,
                        state.timeWindow,
                        isSelectedFromList
                    ),
                    zoneSelection = null
                )
            )
        }
    }

    fun onZoneSelected(selectedZoneEntityId: String) {
        Timber.d("onZoneSelected: $selectedZoneEntityId")

        // While the current-location button is moving the camera, every zone selection is dropped,
        // even for a zone that differs from the selected one.
        if (cameraMoveTriggeredByCurrentLocationSubject.value!!) {
            return
        }

        // Same zone already selected: nothing to update
        persistentViewModelState.value!!.zoneSelection?.let {
            if (it.entity?.parkingZone?.entityId == selectedZoneEntityId) {
                Timber.d("onZoneSelected: $selectedZoneEntityId is already selected, skipping..")

                return
            }
        }

        // An unknown zone id is ignored with no log entry. A match replaces any bay selection with
        // the new zone selection.
        mapContentBehaviorSubject.value!!.compositeParkingData.zones.firstOrNull { it.parkingZone.entityId == selectedZoneEntityId }
            ?.let {
                Timber.d("onZoneSelected: updating zoneSelection..")

                persistentViewModelState.onNext(
                    persistentViewModelState.value!!.copy(
                        baySelection = null, // update type = zone, close previous selection
                        zoneSelection = selectedZoneEntityFactory.create(
                            this@MainViewModel,
                            it
                        )
                    )
                )
            }
    }

    fun onFiltersApplied() {
        // Clears the bay selection but keeps any zone selection, and takes the filter values from
        // filterParamsStorage at the moment of the call.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                baySelection = null,
                filterParams = filterParamsStorage.get()
            )
        )
    }

    fun onFiltersAppliedKeepSelection() {
        // Produces exactly the same state as onFiltersApplied: the bay selection is cleared and
        // the filters are reloaded from storage.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                baySelection = null,
                filterParams = filterParamsStorage.get()
            )
        )
    }

    fun onSearchClearedUpdateBaysWalkingDistance() {
        // The features are changed in place. The LiveData is then given a copy, so observers get a
        // new value even though the maps themselves are the same objects.
        mapContentPinsLive.value?.pinsGroupMap?.let { pinsGroupMap ->
            pinsGroupMap.values.forEach {
                it.forEach { feature ->
                    feature.isOverMaxWalkingDistance = false
                }
            }
            _mapContentPinsLive.value = mapContentPinsLive.value?.copy(
                pinsGroupMap = pinsGroupMap
            )

            // Bay shapes are reset only when pins exist. Their LiveData is re-posted only when
            // both the polygon map and the border map are present, so a missing border map leaves
            // the polygons changed but not re-published.
            mapContentBayShapesLive.value?.pinPolygonsGroupMap?.let { pinPolygonsGroupMap ->
                pinPolygonsGroupMap.values.forEach {
                    it.forEach { feature ->
                        feature.isOverMaxWalkingDistance = false
                    }
                }
                mapContentBayShapesLive.value?.pinBordersGroupMap?.let { pinBordersGroupMap ->
                    pinBordersGroupMap.values.forEach {
                        it.forEach { feature ->
                            feature.isOverMaxWalkingDistance = false
                        }
                    }
                    _mapContentBayShapesLive.value = mapContentBayShapesLive.value!!.copy(
                        pinPolygonsGroupMap = pinPolygonsGroupMap,
                        pinBordersGroupMap = pinBordersGroupMap
                    )
                }
            }
        }
    }

    /** Pushes the stored time window into the state. **/
    fun onTimeWindowUpdated() {
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(
                timeWindow = timeWindowStorage.get()
            )
        )
    }

    fun updateTimeWindowToNow() {
        // Only a window whose end has already passed is moved. For example, if it ends at 09:00
        // and it is now 09:30, it gets updated, while a window ending at 10:00 is left alone.
        if (timeWindowStorage.get().end < DateTime.now()) {
            timeWindowStorage.updateToNow()
            onTimeWindowUpdated()
        }
    }

    fun updateTimeWindowToNowForce() {
        // Unlike updateTimeWindowToNow, this moves the window whatever its end time is.
        timeWindowStorage.updateToNow()
        onTimeWindowUpdated()
    }

    fun resetTimeWindowToDefault() {
        // The storage is changed first and the state is pushed afterwards. This order lets
        // onTimeWindowUpdated read the new window.
        timeWindowStorage.resetToDefault()
        onTimeWindowUpdated()
    }

    fun resetTimeWindowToCurrentDateTime() {
        timeWindowStorage.resetToCurrentDateTime()
        onTimeWindowUpdated()
    }

    fun isTimeWindowInFuture(): Boolean {
        // The start must be more than five minutes ahead. With now at 10:00, a start of 10:04
        // gives 09:59, which is false, and a start of 10:06 gives 10:01, which is true.
        return timeWindowStorage.get().start.minusMinutes(5).isAfterNow
    }

    fun checkAppUpdateStatus() {
        val dispose = appUpgradeUseCase.needUpdateShare().subscribe {
            // Only the Suspended and MinVersion statuses mark the app as needing an update. Any
            // other status clears the flag, so it can switch back to false on a later emission.
            if ((it is CombineUpdateStatus.Suspended) || (it is CombineUpdateStatus.MinVersion)) {
                needUpdate.value = true
            } else {
                needUpdate.value = false
            }
        }

        // The subscription is handed to disposeOnCleared, which ties its life to this view model.
        dispose.disposeOnCleared()
    }

    fun onMapViewTypeChanged(viewType: MapViewType) {
        // Only the map view type changes. Selections, filters and the time window are carried over
        // unchanged.
        persistentViewModelState.onNext(
            persistentViewModelState.value!!.copy(viewType = viewType)
        )
    }

    /*
     * Turns a stream of map viewport changes into map content for the screen, and keeps bay and zone
     * selections in step with each new result. Each viewport emission is wrapped with the stored
     * filter params, time window and active session id, paired with the latest global configuration,
     * and fetched; a newer emission cancels a fetch still in flight. Fresh results are merged with the
     * previous map content on a computation thread, so bays or zones near the old view are kept,
     * capped by the bays bucket configuration. The main thread then publishes the content, rebuilds
     * selections by entity id and reports progress, success or error.
     */
    /**
     * Builds and subscribes the whole fetch pipeline, tying the subscription to the view model
     * lifetime; onSuccess runs on the main thread after the selection state has been updated.
     */
    private fun doFetchMapContent(
        observable: Observable<FetchMapEntitiesContext>,
        configurationRepository: ConfigurationRepository,
        onSuccess: ((MapContent) -> Unit)? = null
    ) {
        // withLatestFrom drops any context that arrives before globalConfig() has emitted once,
        // and switchMapSingle disposes the pending fetch when a newer context arrives, so only the
        // latest viewport's result reaches the merge.
        val disposable = observable
            .doOnNext {
                // Runs before the request: it clears non-visible bays and stale pins and zones and
                // signals progress, so old pins are not shown while new data loads.
                nonVisibleBaysListSubject.onNext(emptyList())
                dataFetchingBehaviourSubject.onNext(ResultWithProgress.Progress())
                mapContentPinsStateRelay.onNext(Optional.empty())
                mapContentZonesStateRelay.onNext(Optional.empty())
            }.withLatestFrom(
                configurationRepository.globalConfig(),
                BiFunction { context: FetchMapEntitiesContext, configuration: GlobalConfiguration ->
                    context to configuration
                }
            )
            .switchMapSingle { (context, configuration) ->
                fetchMapEntities(
                    viewportUpdate = context.viewportUpdate,
                    filterParams = context.filterParams
                        .let { params ->
                            val showParkableBayThreshold =
                                configuration.baysBucket?.showParkableBaysOnlyZoomLevel?.toInt()
                            // Example: showParkableBaysOnlyZoomLevel 15.9 becomes 15 through
                            // toInt. At zoom 14.5 the params are copied with isParkable false, and
                            // at zoom 15.2 the stored params are used unchanged, as they also are
                            // when the bays bucket or its level is null.
                            if (showParkableBayThreshold != null
                                && context.viewportUpdate.viewport.zoom < showParkableBayThreshold
                            ) {
                                // Only the request sees this copy; the mapper below still receives
                                // context.filterParams as stored.
                                params.copy(showNoParking = false, showParkLater = false, showNoStopping = false)
                            } else null
                        } ?: context.filterParams,
                    timeWindow = context.timeWindow,
                    currentActiveSessionEntityId = context.currentActiveSessionEntityId,
                ).map { result -> Triple(result, context, configuration) }
            }
            .observeOn(Schedulers.computation())
            .map { (result, context, configuration) ->
                result.fold({ data ->
                    val oldCompositeData = mapContentBehaviorSubject.value?.compositeParkingData
                    // Reads the previous content on the computation thread while it is written on
                    // the main thread, so the merge base is whichever result was published last.
                    val mergedData = combineParkingBays(
                        oldData = oldCompositeData,
                        newData = data,
                        baysBucketConfig = configuration.baysBucket,
                        zoom = context.viewportUpdate.viewport.zoom
                    )
                    // A failed fetch becomes Error instead of an exception, which keeps the
                    // subscription alive for later viewport changes; this map only yields Success
                    // or Error, so the else branch below is not reached from it.
                    ResultWithProgress.Success(
                        mapContentMapper.map(
                            compositeParkingData = mergedData,
                            compositeParkingDataCurrentViewport = data,
                            filterParams = context.filterParams,
                            timeWindow = context.timeWindow,
                            viewportUpdate = context.viewportUpdate,
                            processWalkingDistance = selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId = context.currentActiveSessionEntityId,
                            currentActiveSessionState = activeParkingSessionIconState.value,
                            currentActiveSessionLocationCodeStarted = currentActiveParkingSession?.isLocationCodeStartedSession ?: false
                        )
                    )
                }, { ResultWithProgress.Error(it) })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                when (result) {
                    is ResultWithProgress.Error -> {
                        // Errors leave mapContentBehaviorSubject and the selections as they were;
                        // only the fetching state reports the error.
                        Timber.d("doFetchMapContent: error ${result.error}")
                        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Error(result.error))
                    }

                    is ResultWithProgress.Success -> {
                        Timber.d("doFetchMapContent: success")
                        mapContentBehaviorSubject.onNext(result.payload)
                        // Selections are rebuilt against the new data by entity id: a selected bay
                        // missing from the new result becomes null, clearing the bay selection.
                        val baySelection = persistentViewModelState.value!!.baySelection
                        val selectedBay = baySelection?.let { selection ->
                            result.payload.compositeParkingData.parkingEntities.firstOrNull { entity ->
                                (entity.parkingEntity.entityId == selection.entity.parkingEntity.entityId)
                            }?.let { entity ->
                                selectedEntityViewModelFactory.create(this, entity, result.payload.filterParams, result.payload.timeWindow)
                            }
                        }

                        // A selected zone is kept even when the new result lacks it, using the old
                        // entity copied with the new time window, so the zone selection survives
                        // panning away.
                        val zoneSelection = persistentViewModelState.value!!.zoneSelection
                        val zone = zoneSelection?.let { selection ->
                            result.payload.compositeParkingData.zones.firstOrNull { zone ->
                                (zone.parkingZone.entityId == selection.entity.parkingZone.entityId)
                            } ?: selection.entity.copy(timeWindow = result.payload.timeWindow)
                        }

                        val selectedZone = zone?.let { selectedZoneEntityFactory.create(this, it) }

                        // State is replaced with a copy, so subscribers such as the filter badge
                        // stream see a new emission.
                        persistentViewModelState.onNext(
                            persistentViewModelState.value!!.copy(
                                baySelection = selectedBay,
                                zoneSelection = selectedZone
                            )
                        )

                        // onSuccess runs before progress is reported as Success, so work it
                        // triggers, such as selecting a pin, sees the updated selections.
                        onSuccess?.invoke(result.payload)
                        dataFetchingBehaviourSubject.onNext(ResultWithProgress.Success(Unit))
                    }

                    else -> throw IllegalArgumentException()
                }
            }
        disposable.disposeOnCleared()
    }

    /**
     * The result keeps every new zone first, then old zones whose entity id is absent from the new
     * data. Example: old A, B and new B, C give B (new), C, A. Null old data gives exactly the new
     * zones.
     */
    private fun combineParkingZones(
        oldData: CompositeParkingData?,
        newData: CompositeParkingData
    ): List<CompositeZone> {
        // combine old and new data
        val oldCompositeZones =
            oldData?.zones?.groupBy {
                it.parkingZone.entityId
            }

        val newCompositeZones =
            newData.zones.groupBy {
                it.parkingZone.entityId
            }

        val mergedResults = oldCompositeZones?.filterKeys { keyId ->
            newCompositeZones.keys.contains(keyId).not()
        }?.values?.flatten() ?: emptyList()

        //final list
        return newCompositeZones.values.flatten() + mergedResults
    }

    /**
     * Example: threshold 100, 80 distinct new entity ids and 50 old leftovers keep the new bays
     * plus the first 20 leftovers. With 120 new ids the cap becomes 0 and no leftovers remain.
     * With no config every leftover is kept.
     */
    private fun combineParkingEntities(
        config: BaysBucketConfig?,
        zoom: Double,
        oldData: CompositeParkingData?,
        newData: CompositeParkingData
    ): List<CompositeParkingEntity> {
        // drop old non-parkable bays once the zoom passes the configured level
        val oldCompositeEntities = oldData?.parkingEntities?.filter { entity ->
            if (config != null) {
                val zoomThreshold = config.showParkableBaysOnlyZoomLevel
                // An old bay is dropped only when a level is configured, the zoom is above it and
                // the bay is neither FULL_SESSION nor TRUNCATED_SESSION; with level 15 and zoom
                // 16, a bay with any other value is removed.
                !(zoomThreshold != null && zoomThreshold < zoom
                        && entity.parkingAllowed() != ParkingAllowed.FULL_SESSION
                        && entity.parkingAllowed() != ParkingAllowed.TRUNCATED_SESSION)
            } else true
        }?.groupBy {
            it.parkingEntity.entityId
        }

        val newCompositeEntities =
            newData.parkingEntities.groupBy {
                it.parkingEntity.entityId
            }

        val mergedResults = oldCompositeEntities?.filterKeys { keyId ->
            newCompositeEntities.keys.contains(keyId).not()
        }?.values?.flatten() ?: emptyList()

        //final list
        val maxAllowedLeftBays =
            config?.let { (it.threshold - newCompositeEntities.values.size).coerceAtLeast(0) }
                ?: mergedResults.size

        // New bays come first, so the cap trims only the leftovers, which keep their old order.
        return newCompositeEntities.values.flatten() + mergedResults.subList(
            0,
            maxAllowedLeftBays.coerceAtMost(mergedResults.size)
        ) // coerceAtMost prevents an index out of bounds
    }

    /**
     * The merged content holds either bays or zones, never both.
     */
    private fun combineParkingBays(
        oldData: CompositeParkingData?,
        newData: CompositeParkingData,
        baysBucketConfig: BaysBucketConfig?,
        zoom: Double
    ): CompositeParkingData {
        // Zones mode is chosen only when the new data has zones and no bays, and then all bays,
        // old and new, are dropped. Any other case, including both lists empty, takes the bays
        // path and drops every zone.
        if (newData.parkingEntities.isEmpty() && newData.zones.isNotEmpty()) {
            return CompositeParkingData(
                emptyList(),
                combineParkingZones(oldData, newData)
            )
        } else {
            return CompositeParkingData(
                combineParkingEntities(baysBucketConfig, zoom, oldData, newData),
                emptyList()
            )
        }
    }

    /**
     * Filters, time window and active session id are read from storage at each emission, so a
     * change to them takes effect on the next viewport update.
     */
    private fun observeViewportChanges() {
        doFetchMapContent(
            observable = viewportUpdatesUseCase.observeViewportChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Clears on the main thread as soon as the viewport changes, before the
                    // context reaches the fetch pipeline.
                    nonVisibleBaysListSubject.onNext(emptyList())
                    mapContentPinsStateRelay.onNext(Optional.empty())
                    mapContentZonesStateRelay.onNext(Optional.empty())
                }.map {
                    Timber.d("observeViewportChanges: doFetchMapContent triggered")
                    FetchMapEntitiesContext(
                        viewportUpdate = it,
                        filterParams = filterParamsStorage.get(),
                        timeWindow = timeWindowStorage.get(),
                        currentActiveSessionEntityId = currentActiveSessionEntityId
                    )
                },
            configurationRepository,
            onSuccess = { mapContent ->
                val selectParkingEntityId =
                    mapContent.lastViewportUpdate?.entityIdToSelectAfterUpdate
                if (selectParkingEntityId != null) {
                    // An entity id requested with the viewport update takes priority, and the
                    // pending active-session signal stays set for a later update.
                    onPinSelected(selectParkingEntityId)
                } else if (showActiveParkingSessionAfterViewPortUpdated) {
                    showActiveParkingSessionAfterViewPortUpdated = false
                    showActiveParkingSessionAfterViewPortUpdatedLive.value = true
                }
            }
        )
    }

    /**
     * Emits the badge flag only when hasFilterChanges flips, not on every state copy such as
     * selection updates.
     */
    private fun observeFilterChangesForBadge() {
        persistentViewModelState
            .map(AnyFilterChangedMapper)
            .distinctUntilChanged()
            .subscribe {
                filterChangeForBadge.postValue(it)
            }.also { it.disposeOnCleared() }
    }

    /*
     * Turns a shared view state and the latest fetched map content into LiveData for pins, bay shapes,
     * the selected bay and zones, and reports user actions to analytics. Two subjects carry most of
     * the data: persistentViewModelState holds filters, time window, bay and zone selection and map
     * view type, while mapContentBehaviorSubject holds the last fetched content. Each observe method
     * builds an Rx chain from these subjects and hands its subscription to disposeOnCleared. Because
     * the chains use combineLatest, none of them emits until every source has a value, and the state
     * and content subjects start empty.
     */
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
                viewportUpdatesUseCase.currentViewport != null
            }.map { (filterParams, timeWindow, currentSessionEntityId) ->
                Timber.d("observeFilterAndTimeChanges: doFetchMapContent triggered")
                // Reads the viewport a second time and relies on it still being non-null after the
                // filter. An active session is reduced to its entityId, or null when there is
                // none.
                FetchMapEntitiesContext(
                    ViewportUpdate(viewportUpdatesUseCase.currentViewport!!, null),
                    filterParams,
                    timeWindow,
                    currentSessionEntityId.getOrNull()?.entityId,
                )
            }.let { doFetchMapContent(it, configurationRepository) }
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
                .map { it.viewType == MapViewType.RESTRICTED_LIST_VIEW }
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
                            null,
                            selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                            currentActiveSessionEntityId,
                            activeParkingSessionIconState.value,
                            currentActiveParkingSession?.isLocationCodeStartedSession ?: false,
                        ).pins.let { pins ->
                            mapContentMapper.withSelected(
                                pins,
                                listOf(selectedBayEntity.entity),
                                selectedPlaceState.value.withPlaceData() && isWalkingDistanceFilterSet(),
                                currentActiveSessionEntityId,
                                currentActiveSessionState = activeParkingSessionIconState.value,
                                currentActiveSessionLocationCodeStarted = currentActiveParkingSession?.isLocationCodeStartedSession
                            )
                        }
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
            }.let { it.disposeOnCleared() }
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
                .map { it.viewType == MapViewType.RESTRICTED_LIST_VIEW }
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
            }.let { it.disposeOnCleared() }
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
                .map { Optional.ofNullable(it.zoneSelection?.entity) }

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
                        mapContentMapper.withSelectedZone(zones, selectedZone.zoneSearchResult.entityId)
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

        disposable.disposeOnCleared()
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
            }.let { it.disposeOnCleared() }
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
            }.let { it.disposeOnCleared() }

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
            ).let { it.disposeOnCleared() }

        // User used zoom analytics
        zoomPublishSubject
            .distinctUntilChanged()
            .subscribe {
                // Consecutive equal zoom levels are reported only once; an equal value is reported
                // again only after a different value has come in between.
                analyticsService.addAction(AnalyticsEvent.Zoom(it))
            }.let { it.disposeOnCleared() }

        // Map View type selector analytics
        persistentViewModelState.map { it.viewType }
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

                    else -> Unit
                }
            }.let { it.disposeOnCleared() }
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
        updateOutdatedTimeWindowUseCase.windowUpdatedObservable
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
                .map(MapSelectionMapper)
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
                            selection.baySelection.isFreemiumRestrictedEntity -> BottomSheetContent.None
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

                            viewportUpdatesUseCase.currentViewport?.let { viewport ->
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
                            if (state.viewType.isZoneContent && content.compositeParkingData.zones.isEmpty()) {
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
        }.map { if (it is BottomSheetContent.None) BottomSheetType.None else BottomSheetType.Preview(it) }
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

    /*
     * Backs the main map screen: it turns streams from the parking-session, holiday and warning-modal
     * sources into LiveData values that the screen observes, builds map-entity requests, and sends
     * user actions to analytics. The init block starts these pipelines, and each subscription is passed
     * to disposeOnCleared so it ends with the view model. Most pipelines read BehaviorSubjects such as
     * persistentViewModelState, so they replay the latest value to new subscribers and produce nothing
     * until a first value arrives. The map fetches read selectedPlaceState, subscriptionStatusState
     * and mapViewTypeState at call time, so those must be set before any fetch runs.
     */
    /**
     * Keeps the active-session icon in sync: session changes feed a duration stream, which is
     * combined with the map view type from persistentViewModelState.
     */
    private fun observeActiveParkingSession() {
        (
            parkingSessionUseCase.observeCurrentActiveParkingSession()
                .applyDefaultSchedulers()
                .subscribe(
                    {
                        currentActiveParkingSessionSubject.onNext(it)
                        // Every emission, including an empty Optional, forces the map into bay
                        // view.
                        onMapViewTypeChanged(MapViewType.BAY_VIEW)
                    },
                    { it.printStackTrace() }
                )
        ).disposeOnCleared()
        // switchMap drops the previous session's duration stream when a new Optional arrives, so
        // only the current session's timer drives the icon.
        val activeSessionStateFlow = currentActiveParkingSessionSubject.switchMap<ActiveParkingSessionIconState> {
            val activeParkingSession = it.getOrNull()

            if (activeParkingSession != null) {
                parkingSessionUseCase.observeParkingSessionDuration(activeParkingSession.parkingSessionId)
                    .map(ActiveParkingSessionIconStateMapper)
            } else Observable.just(ActiveParkingSessionIconState.None)
        }

        // distinctUntilChanged means a state update that leaves the view type unchanged does
        // not re-emit the icon.
        val animateCarFlow = persistentViewModelState
            .map(MainViewModelObserveActiveParkingSessionViewType).distinctUntilChanged()

        // combineLatest waits until both streams have emitted once. Outside bay content views the
        // icon state becomes None; otherwise it passes through unchanged.
        (
            Observable.combineLatest(
                activeSessionStateFlow,
                animateCarFlow,
                MainViewModelObserveActiveParkingSessionIconState
            )
                .applyDefaultSchedulers()
                .subscribe(
                    { activeParkingSessionIconState.value = it },
                    MainViewModelObserveActiveParkingSessionError
                )
        ).disposeOnCleared()
    }

    /**
     * Builds a map-entity request from the given viewport, filters and time window, plus the
     * current selected place, subscription status and map view type. It runs on Schedulers.io();
     * shouldTransformViewport defaults to true.
     */
    private fun fetchMapEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow,
        currentActiveSessionEntityId: String?,
        shouldTransformViewport: Boolean = true
    ): Single<Result<CompositeParkingData>> {
        // distanceCalculationLocation is null when no selected place carries place data.
        return fetchMapEntitiesUseCase.fetchMapEntities(
            viewportUpdate = viewportUpdate,
            filterParams = filterParams,
            timeWindow = timeWindow,
            distanceCalculationLocation = getDistanceCalculationLocation(),
            subscriptionStatus = subscriptionStatusState.value!!,
            shouldTransformViewport = shouldTransformViewport,
            viewType = mapViewTypeState.value!!,
            currentActiveSessionEntityId = currentActiveSessionEntityId
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Same inputs as fetchMapEntities but without subscription status or view type, so it has no
     * !! preconditions; it also runs on Schedulers.io().
     */
    private fun fetchMapNavigationEntities(
        viewportUpdate: ViewportUpdate,
        filterParams: FilterParams,
        timeWindow: TimeWindow
    ): Single<Result<List<NavParkingEntity>>> {
        return fetchMapNavigationEntitiesUseCase.fetchMapNavigationEntities(
            viewportUpdate = viewportUpdate,
            filterParams = filterParams,
            timeWindow = timeWindow,
            distanceCalculationLocation = getDistanceCalculationLocation()
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Returns the selected place's point as a domain LatLng, or null when withPlaceData() reports
     * false. For example, a point at longitude -0.12 and latitude 51.5 becomes LatLng(lat =
     * 51.5, lng = -0.12).
     */
    private fun getDistanceCalculationLocation(): LatLng? = selectedPlaceState.value.let {
        if (it.withPlaceData()) {
            val point = it!!.placeData!!.point
            LatLng(
                lat = point.latitude(),
                lng = point.longitude()
            )
        } else {
            null
        }
    }

    /**
     * Derives the per-day holiday and event markers for the current time window from the shared
     * state.
     */
    private fun observeEventDays() {
        val timeWindow = persistentViewModelState
            .map { it.timeWindow }
            .distinctUntilChanged()

        val venueId = persistentViewModelState
            .map(VenueIdMapper)
            .distinctUntilChanged()

        val countryId = persistentViewModelState
            .map(CountryIdMapper)
            .distinctUntilChanged()

        // Holidays reload when either the time window or the country changes, and switchMap drops
        // the query for a superseded pair. The range runs from start to forecastDate, both reduced
        // to local dates.
        val bankHolidaysFlow = Observable.combineLatest(
            timeWindow,
            countryId,
            BiFunction { window: TimeWindow, country: String -> Pair(window, country) }
        )
            .switchMap {
                getBankHolidayUseCase.getHolidays(
                    fromDate = it.first.start.toLocalDate(),
                    toDate = it.first.forecastDate.toLocalDate(),
                    countryId = it.second
                )
            }

        // Region events use the same date range, keyed by venueId instead of country.
        val regionEventsFlow = Observable.combineLatest(
            venueId,
            timeWindow,
            BiFunction { venue: String, window: TimeWindow -> Pair(venue, window) }
        )
            .switchMap {
                getBankHolidayUseCase.getRegionEvent(
                    venueId = it.first,
                    fromDate = it.second.start.toLocalDate(),
                    toDate = it.second.forecastDate.toLocalDate()
                )
            }

        // Nothing is published until the window, the holidays and the region events have each
        // emitted once. Setting LiveData.value must happen on the main thread, hence the observeOn
        // before subscribe.
        (
            Observable
                .combineLatest(
                    timeWindow,
                    bankHolidaysFlow,
                    regionEventsFlow,
                    Function3<TimeWindow, List<CountryHoliday>, List<VenueEvent>, Map<LocalDate, BankHolidayUiModel>> { t1, t2, t3 ->
                        bankHolidayEventMapper.map(
                            timeWindow = t1,
                            holidays = t2,
                            venueEvents = t3
                        )
                    })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    _bankHolidaysLive.value = it
                }
        ).disposeOnCleared()
    }

    /**
     * Repeated equal Optionals are dropped, so the same warning is not pushed twice in a row.
     */
    private fun observeWarningModal() {
        (
            warningModalInfoStorage
                .observeItem()
                .distinctUntilChanged()
                .subscribe { warningInfoOptional ->
                    warningInfoOptional.takeIf { it.isPresent }?.let {
                        _warningModalLive.value = it.get()
                    }
                }
        ).disposeOnCleared()
    }

    /**
     * The two callbacks can arrive in either order; observeStartFlow waits for both.
     */
    fun onStartAnimationFinished() = startAnimationFinishedSubject.onNext(true)

    fun onLocationCheckFinished() = locationCheckFinishedSubject.onNext(true)

    // Emits once both the start animation and the location check have finished
    private fun observeStartFlow() {
        // Both inputs only ever carry true, and distinctUntilChanged on each input and on the
        // result means _startFlowLive gets Unit at most once, even if a callback repeats.
        (
            Observables.combineLatest(
                startAnimationFinishedSubject.distinctUntilChanged(),
                locationCheckFinishedSubject.distinctUntilChanged()
            )
                .map { (appStartCompleted, locationCheckCompleted) ->
                    appStartCompleted && locationCheckCompleted
                }
                .filter { flowCompleted -> flowCompleted }
                .distinctUntilChanged()
                .subscribe {
                    _startFlowLive.value = Unit
                }
        ).disposeOnCleared()
    }

    /**
     * Only logs the permission result; nothing is stored here.
     */
    fun locationPermission(granted: LocationStatusType) {
        analyticsService.addAction(AnalyticsEvent.LocationStatus(granted))
    }

    fun activityRecognitionPermission(granted: ActivityRecognitionStatusType) {
        analyticsService.addAction(
            AnalyticsEvent.ActivityRecognitionStatus(granted)
        )
    }

    /**
     * Delegates to the subscriber; this class keeps no record of whether it has already
     * subscribed.
     */
    fun subscribeToActivityTransitions() {
        activityRecognitionSubscriber.subscribe()
    }

    fun openFilters() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.OpenFilters))
    }

    /**
     * Besides logging the tap, records it as the last user action for subscribers of
     * lastUserActionRelay.
     */
    fun openDateTimeFilters() {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.OpenTimeWindow))
        lastUserActionRelay.onNext(UserActionType.clickTimeFilter)
    }

    /**
     * Marks the move as location-triggered before logging. distance is null when no current point
     * is known, and otherwise is the distance from current to new.
     */
    fun onMoveToCurrentLocation(current: Point?, `new`: Point, accuracy: Float) {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(true)
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.UserLocation(distance = current?.distanceTo(`new`), accuracy = accuracy))
        )
    }

    /**
     * Maps each drawer status to one Drawer analytics action. Any status not listed falls to else
     * and logs nothing.
     */
    fun onDrawerState(status: DrawerStatus) {
        when (status) {
            DrawerStatus.OPEN -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.show))
            )
            DrawerStatus.CLOSE -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.close))
            )
            DrawerStatus.CLICK_FEEDBACK -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.feedback))
            )
            DrawerStatus.CLICK_ABOUT -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.about))
            )
            DrawerStatus.CLICK_HELP_CENTER -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.helpCenter))
            )
            DrawerStatus.CLICK_PARKING_PREFS -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.parkingPreferences))
            )
            DrawerStatus.CLICK_SUBSCRIPTION -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.subscription))
            )
            DrawerStatus.CLICK_GOLDEN_RULES -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.goldenRules))
            )
            DrawerStatus.CLICK_SHARE_APP -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.share))
            )
            DrawerStatus.CLICK_RATE_APP -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.rate))
            )
            DrawerStatus.CLICK_SIGNUP_LOGIN -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.signup_login))
            )
            DrawerStatus.CLICK_YOUR_ACCOUNT -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.myAccount))
            )
            DrawerStatus.CLICK_NEWS -> analyticsService.addAction(
                AnalyticsEvent.CTA(AnalyticsButtonNames.Drawer(AnalyticsDrawerActions.news))
            )
            else -> {}
        }
    }

    /*
     * Holds the main map screen's view state and logs its analytics. Screen state lives in LiveData
     * and RxJava BehaviorSubjects, so late subscribers get the latest value and the UI derives button
     * visibility from it. Walking-distance checks read the stored filter parameters. Modal and tooltip
     * flags persist in the default SharedPreferences. Reverse geocoding and bay reports run on
     * subscriptions that are disposed when the view model is cleared, and navigation requests go out
     * through a conflated coroutine channel.
     */
    fun analyticsHomeTryPremiumClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.TryPremium(), AnalyticsScreenNames.home)
        )
    }

    fun analyticsParkingBayTryPremiumClicked(bayType: String, status: ParkingAllowed, free: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.TryPremium(bayType, status, free),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    // 450 px per minute of walking
    fun getWalkingDistanceRadiusInPixels(): Float =
        (filterParamsStorage.get().walkingDistanceMinutes * 450).toFloat()

    /**
     * The filter counts as set only for 1 to 9 stored minutes, and, when start is given, only if
     * start exceeds it. With 5 stored minutes, start 7 gives true, start 5 gives false, and 0 or
     * 10 stored minutes always give false.
     */
    fun isWalkingDistanceFilterSet(start: Int? = null): Boolean {
        val walkingDistanceMinutes = filterParamsStorage.get().walkingDistanceMinutes
        return (start == null || start > walkingDistanceMinutes) && walkingDistanceMinutes in 1..9
    }

    /**
     * Positive when start lies beyond the stored walking distance: start 7 with 5 stored minutes
     * gives 2. A smaller start gives a negative result.
     */
    fun outsideWalkingDistanceInMinutes(start: Int): Int =
        start - filterParamsStorage.get().walkingDistanceMinutes

    /**
     * The enum constant's name is the preference key, so a modal shows by default until
     * setDontShowAgainModal stores false under that name.
     */
    fun shouldShowModalFor(
        key: DialogType, defaultValue: Boolean = true
    ): Boolean {
        return defaultSharedPreferences.getBoolean(key.name, defaultValue)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    fun setDontShowAgainModal(key: DialogType) {
        defaultSharedPreferences.edit().putBoolean(key.name, false).apply()
    }

    fun isAuthenticated(): Boolean = authenticationUseCase.isAuthenticated()

    fun setZoneTypeChanged(streetParkingType: StreetParkingType) {
        onZoneTypeChanged.value = streetParkingType
    }

    fun clickedZoomToNearbyParkingForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.ZoomToNearByParking)
        )
    }

    fun showParkingNearbyScreenForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ParkingPreview(AnalyticsSliderActions.parkingAvailableNearby)
            )
        )
    }

    fun showRequestMappingScreenForAnalytics() {
        // The current viewport is expected to exist here; the event records its center point, and
        // a null viewport makes the !! below throw.
        val currentViewport: Viewport? = viewportUpdatesUseCase.currentViewport
        val point: Point = currentViewport!!.center()
        analyticsService.addAction(
            AnalyticsEvent.ShowBottomSheet(
                AnalyticsScreenNames.parkingPreview,
                AnalyticsBottomSheetNames.RequestMapping(point)
            )
        )
    }

    fun openPreferencesFromBayDetails() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.OpenPreferences(null))
        )
    }

    /**
     * An empty Optional does nothing. Otherwise the location is reverse-geocoded and the resulting
     * place, if any, becomes the selected place. The result is observed on the main thread because a
     * LiveData value may only be set there.
     */
    fun searchCurrentLocation(value: Optional<Location>) {
        if (value.isPresent) {
            placeSearchViewModel.reverseRequest(
                value.get().toPoint().toAppyLatLng()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe({ place ->
                selectedPlaceState.value = place.getOrNull()
            }, {
                // failures of the reverse lookup are ignored
            }).disposeOnCleared()
        }
    }

    /**
     * Reads the latest map content once on the io scheduler and reports its parking entities with
     * both id lists to analytics.
     */
    fun reportBays(nonVisibleBays: List<String>, visibleEntities: List<String>) {
        this.mapContentBehaviorSubject.take(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe(ReportBaysConsumer(nonVisibleBays, visibleEntities, this)).disposeOnCleared()
    }

    /**
     * Maps each bottom-sheet content to a flag: the buttons are hidden only while the bottom banner
     * is shown.
     */
    fun isBottomButtonsVisible(): Observable<Boolean> {
        return bottomSheetContentSubject.map(MainViewModelIsBottomButtonsVisible)
    }

    /**
     * Each access builds a new LiveData from the getter, and distinctUntilChanged drops repeated
     * values.
     */
    val isActionButtonVisible: LiveData<Boolean>
        get() = bottomSheetTypeLive.combineWith(activeParkingSessionIconState) { bottomSheetType, iconState ->
            MainViewModelIsActionButtonVisible(bottomSheetType ?: BottomSheetType.None, iconState)
        }.distinctUntilChanged()

    /**
     * Each access builds a new LiveData from the getter; the smart action is never shown.
     */
    val isSmartActionVisible: LiveData<Boolean>
        get() = bottomSheetTypeLive.combineWith(activeParkingSessionIconState) { bottomSheetType, parkingState ->
            MainViewModelIsSmartActionVisible(bottomSheetType ?: BottomSheetType.None, parkingState)
        }.distinctUntilChanged()

    fun onMoveToCurrentLocationFinished() {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(false)
    }

    /**
     * hide() exposes the subject as a plain Observable, so callers cannot push values into it.
     */
    fun cameraMovingToCurrentLocationEventObservable(): Observable<Boolean> =
        cameraMoveTriggeredByCurrentLocationSubject.hide()

    fun startMovingToLocation() {
        cameraMoveTriggeredByCurrentLocationSubject.onNext(true)
    }

    /**
     * Defaults to false, so the reminder counts as not shown until the flag is written.
     */
    private fun wasProductTourTooltipReminderShown(): Boolean = defaultSharedPreferences.getBoolean(
        PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN, false
    )

    private fun setProductTourReminderTooltipShown() = defaultSharedPreferences.edit()
        .putBoolean(PRODUCT_TOUR_TOOLTIP_REMINDER_SHOWN, true).apply()

    fun wasZoneViewTooltipReminderShown(): Boolean =
        defaultSharedPreferences.getBoolean(ZONE_VIEW_TOOLTIP_REMINDER_SHOWN, false)

    fun setZoneViewReminderTooltipShown() = defaultSharedPreferences.edit()
        .putBoolean(ZONE_VIEW_TOOLTIP_REMINDER_SHOWN, true).apply()

    /**
     * Sends inside viewModelScope because send may suspend on a full buffer; the coroutine is
     * cancelled when the view model is cleared.
     */
    fun requestOpenNavigation(navParkingEntity: NavParkingEntity) {
        viewModelScope.launch {
            navigationEventChannel.send(navParkingEntity)
        }
    }

    /**
     * The event is logged only when the persisted state has a zone selection; otherwise nothing is
     * recorded.
     */
    fun analyticsClickZoomToParking() {
        val value = persistentViewModelState.value
        if (value != null) {
            val zoneSelection = value.zoneSelection
            if (zoneSelection != null) {
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.ZoomToParking(
                            onZoneTypeChanged.value, analyticsGetPayTypeFromZone(zoneSelection)
                        ), AnalyticsScreenNames.zoneView
                    )
                )
            }
        }
    }

    /**
     * Records the current zone type next to the pay type derived for the given zone selection.
     */
    fun analyticsChangeZoneParkingType(selectedZoneEntity: SelectedZoneEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ChangingParkingType(
                    onZoneTypeChanged.value, analyticsGetPayTypeFromZone(selectedZoneEntity)
                ), AnalyticsScreenNames.zoneView
            )
        )
    }

    fun analyticsSelectZone(selectedZoneEntity: SelectedZoneEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.TapZone(
                    onZoneTypeChanged.value, analyticsGetPayTypeFromZone(selectedZoneEntity)
                ), AnalyticsScreenNames.zoneView
            )
        )
    }

    fun analyticsCloseZone() = analyticsService.addAction(
        AnalyticsEvent.CTA(AnalyticsButtonNames.Close(), AnalyticsScreenNames.zoneView)
    )

    fun analyticsCloseBayDetails(screen: AnalyticsScreenNames) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Close(screen), AnalyticsScreenNames.home
            )
        )
    }

    /**
     * Picks the last zone default whose street parking type id equals the current zone type, then
     * lets a fresh MapContentMapper derive the pay type at the time window's start. It returns
     * null when no default matches, including when no zone type has been set yet.
     */
    fun analyticsGetPayTypeFromZone(selectedZoneEntity: SelectedZoneEntity): ZoneParkingType? {
        val mapper = MapContentMapper()
        val typeString = selectedZoneEntity.entity.zoneSearchResult.defaults.lastOrNull {
            it.onStreetParkingTypeId == onZoneTypeChanged.value
        }
        return typeString?.run {
            mapper.getZonePayType(
                selectedZoneEntity.entity.timeWindow.start, typeString
            )
        }
    }

    /**
     * true logs Skip and false logs Back, both on the skip-tour modal screen.
     */
    fun analyticsSkipProductTourModal(skip: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (skip) {
                    AnalyticsButtonNames.Skip()
                } else {
                    AnalyticsButtonNames.Back()
                }, AnalyticsScreenNames.modalSkipAppTour
            )
        )
    }

    /**
     * true logs Skip and false logs a tap on the map, both on the app tour screen.
     */
    fun analyticsAppTourDismissBySkipOrTapMap(skip: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (skip) {
                    AnalyticsButtonNames.Skip()
                } else {
                    AnalyticsButtonNames.Tapmap()
                }, AnalyticsScreenNames.appTour
            )
        )
    }

    /**
     * The flag chooses between the terms-of-use and privacy-policy button names.
     */
    fun analyticsClickOnTermsOfUseOrPrivacyPolicy(isTermsOfUse: Boolean) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                if (isTermsOfUse) {
                    AnalyticsButtonNames.TermsOfUse
                } else {
                    AnalyticsButtonNames.PrivacyPolicy
                }
            )
        )
    }

    fun analyticsCollapse(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.Collapse(screen)
    )

    fun analyticsExpand(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.Expand(screen)
    )

    fun analyticsSelectDailyOperatingHours(screen: AnalyticsScreenNames) = analyticsService.addAction(
        AnalyticsEvent.CTA(
            AnalyticsButtonNames.DailyOperatingHours, screen
        )
    )

    fun analyticsSelectWeeklyOperatingHours(screen: AnalyticsScreenNames) =
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.WeeklyOperatingHours, screen
            )
        )

    fun analyticsMapFiltersClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.MapFilters)
        )
    }

    /**
     * Replaces any earlier helper; only the weak reference is kept.
     */
    fun setProductTourStartHelper(productTourStartHelper: ProductTourStartHelper) {
        this.productTourStartHelper = WeakReference(productTourStartHelper)
    }

    fun analyticsClickSuggestEditButton(screen: AnalyticsScreenNames) {
        analyticsService.addAction(AnalyticsEvent.CTA(AnalyticsButtonNames.SuggestEdit, screen))
    }

    fun analyticsShowMaxWalkingDistanceWarningModal() {
        analyticsService.addAction(
            AnalyticsEvent.ShowModal(AnalyticsScreenNames.modalOverMaxWalkingDistance)
        )
    }

    /**
     * Combines the selected bay, its time window and the last reverse-geocoded place, which may
     * still be null.
     */
    fun analyticsOnPayClicked(selectedBayEntity: SelectedBayEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.Pay(
                    selectedBayEntity.entity, selectedBayEntity.timeWindow,
                    selectedPlaceState.value.withPlaceData()
                )
            )
        )
    }

    fun analyticsOnShowWalkingDirectionsClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(AnalyticsButtonNames.WalkingDirections)
        )
    }

    /**
     * Logs a subscription action with false and a null second argument.
     */
    fun analyticsNotSubscribed() {
        analyticsService.addAction(
            AnalyticsEvent.SubscriptionAction(false, null)
        )
    }

    /**
     * Logs the subscription state as a property rather than as an action.
     */
    fun analyticsSubscriptionProperty(isSubscribed: Boolean) {
        analyticsService.addAction(AnalyticsEvent.SubscriptionProperty(isSubscribed))
    }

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
                    it.entityId = entity?.parkingZone?.entityId ?: ""
                    it.isZone = true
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
            vehicleOperatorContext = filters.operatorContext,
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
            .flatMap(MainViewModelFetchOptimizedRoute(request, this))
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
                destinationEntity = request.destination,
                navParkingEntities = emptyList(),
                origin = request.origin,
                searchDestination = request.searchDestination,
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
    fun defaultProduct(): SubscriptionProduct? = billingProductProvider.currentProductsResult.defaultProduct()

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
                button = AnalyticsButtonNames.Close(), screenName = AnalyticsScreenNames.modal24hPass
            )
        )
    }

    fun continueOn24hPassForAnalytics() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                button = AnalyticsButtonNames.Continue, screenName = AnalyticsScreenNames.modal24hPass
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
                    result.exceptionOrNull()?.also(onError) ?: result.getOrThrow()?.let { maxDuration ->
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
            .map(MainViewModelFindActiveParkingSessionPlace)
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
     * sourceSystem is the active session's source system, or null when there is no active session.
     */
    fun analyticsActiveSessionIconClicked() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ActiveSessionIcon(
                    sourceSystem = currentActiveParkingSession?.sourceSystem?.system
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

    /*
     * Acts as the main map screen's hub between callers and reactive streams: methods push events into
     * Rx subjects that observers of the main screen consume, record analytics button taps, and read
     * back the latest map content. Bottom sheet content, search requests and map content sit in
     * BehaviorSubjects, so the last value is kept, while payment-flow requests go through
     * PublishSubjects and only reach current subscribers. The two temporary-hide streams each hold one
     * shared mutable map of per-key flags that is edited in place and re-emitted. Wallet reads, wallet
     * sync and modal bookkeeping are delegated to injected storages and a worker enqueuer.
     */
    companion object {
        // A const in the companion object, so it is inlined at compile time wherever used and can
        // be read as MainViewModel.VIEWPORT_CHANGE_DEBOUNCE_MS without an instance; its value is
        // the Long 500.
        const val VIEWPORT_CHANGE_DEBOUNCE_MS = 500L
    }

    data class State(
        val baySelection: SelectedBayEntity? = null,
        val zoneSelection: SelectedZoneEntity? = null,
        val filterParams: com.jalvoria.mobile.appyparking.core.util.FilterParams,
        val timeWindow: TimeWindow,
        val viewType: MapViewType,
        val sessionCachedData: ParkingSessionDialogFragment.Flow.NewSession? = null
    )

    data class OpenSearchRelayData(
        val openSearch: Boolean,
        val moveMapOnClose: Boolean,
        val showNearbyTab: Boolean = false,
        val loadEntitiesBeforeOpeningSearch: Boolean = false,
        val fromBayDetailsScreen: Boolean = false,
    )

    // region analytics
    fun analyticsOpenStreetView(openGoogleMapsEntity: OpenGoogleMapsEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.OpenStreetView(openGoogleMapsEntity.type),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun analyticsCopyAddress(openGoogleMapsEntity: OpenGoogleMapsEntity) {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.CopyAddress(openGoogleMapsEntity.type),
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun analyticsOpenGoldenRules() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.ShowGoldenRules,
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun setLatestNavigationType(drivingType: NavigationActivity.SmartDrivingType) {
        this.latestChoosenDrivingType = drivingType
    }

    fun analyticsSetDestination() {
        analyticsService.addAction(
            AnalyticsEvent.CTA(
                AnalyticsButtonNames.SetDestination,
                AnalyticsScreenNames.parkingPreview
            )
        )
    }

    fun setChoiceDrawerSelection(selectLocationCodePay: ChoiceDrawerOption) {
        Timber.d("Set Choice Drawer Selection $selectLocationCodePay")
        // A new subscription is made on every call and handed to disposeOnCleared; each value the
        // observable emits logs one CTA event, so an observable that emits twice logs the tap
        // twice.
        isSmartCityVisibleObservable.subscribe { isSmartCityVisible ->
            analyticsService.addAction(
                AnalyticsEvent.CTA(
                    when (selectLocationCodePay) {
                        ChoiceDrawerOption.SELECT_LOCATION_CODE_PAY -> AnalyticsButtonNames.ChoiceDrawerLocationCode(
                            isSmartCityVisible
                        )
                        ChoiceDrawerOption.FIND_PARKING_NEAR_DESTINATION -> AnalyticsButtonNames.ChoiceDrawerNearDestination(
                            isSmartCityVisible
                        )
                        ChoiceDrawerOption.FIND_PARKING_NEAR_ME -> AnalyticsButtonNames.ChoiceDrawerNearMe(
                            isSmartCityVisible
                        )
                    }
                )
            )
        }.disposeOnCleared()
    }
    // endregion analytics

    fun forceUpdateBottomSheet(bottomSheetContent: BottomSheetContent) {
        bottomSheetContentSubject.onNext(bottomSheetContent)
    }

    /**
     * The flag is inverted: showRecentTab = true gives showNearbyTab = false, and false opens the
     * nearby tab; search always opens, moves the map on close and loads entities first.
     */
    fun openLocationCodesScreen(showRecentTab: Boolean) {
        openPlaceSearchRelay.onNext(
            OpenSearchRelayData(
                openSearch = true,
                moveMapOnClose = true,
                showNearbyTab = !showRecentTab,
                loadEntitiesBeforeOpeningSearch = true
            )
        )
    }

    fun openPaymentFlow(data: PlaceSearchActivityResult.LocationCodePlace?) {
        // A null place is dropped without emitting anything.
        data?.let {
            openPaymentFlowSubject.onNext(it)
        }
    }

    fun openPaymentFlow(flow: ParkingSessionDialogFragment.Flow) {
        Timber.d("openPaymentFlow(flow: ParkingSessionDialogFragment.Flow)")
        openPaymentFlowStateSubject.onNext(flow)
    }

    // Location of the nearest bay where a paid session can be started
    fun getClosestPaidBayCoordinates(): Point? {
        // Returns null when there is no map content or parking data, or when no entity allows a
        // truncated or full session. Example: a FULL_SESSION bay at 120, a TRUNCATED_SESSION bay
        // at 40 and a bay with another ParkingAllowed value at 10 give the location of the bay at
        // 40. sortedBy is stable, so bays at equal distance keep their list order.
        return mapContentBehaviorSubject.value?.compositeParkingData?.parkingEntities
            ?.filter {
                when (it.parkingAllowed()) {
                    ParkingAllowed.TRUNCATED_SESSION, ParkingAllowed.FULL_SESSION -> true
                    else -> false
                }
            }
            ?.sortedBy { it.parkingSearchResult.distance }
            ?.map { it.location }
            ?.firstOrNull()
    }

    fun setTemporaryHideBottomSheet(key: String, hide: Boolean) {
        // The current map is reused and mutated in place rather than copied, so earlier emissions
        // see the change as well. Keys are independent: setting "a" to true and then "b" to false
        // yields {a=true, b=false}. With no value yet, a fresh map is started.
        val state: MutableMap<String, Boolean> =
            temporaryHideBottomSheetSubject.value ?: mutableMapOf()
        state[key] = hide
        temporaryHideBottomSheetSubject.onNext(state)
    }

    fun setTemporaryHideSelectPin(key: String, hide: Boolean) {
        // Same per-key, in-place update as the bottom sheet map, applied to the selected-pin
        // stream.
        val state: MutableMap<String, Boolean> =
            temporaryHideSelectedPinSubject.value ?: mutableMapOf()
        state[key] = hide
        temporaryHideSelectedPinSubject.onNext(state)
    }

    fun getUserWallet(): UserWallet? {
        // Returns whatever the storage holds at call time.
        return userWalletStorage.item
    }

    fun syncUserWallet() {
        // Only schedules the sync; the stored wallet is not refreshed before this returns.
        syncPaymentWorker.enqueue()
    }

    fun onWarningModalShow() {
        warningModalInfoStorage.onModalShown()
    }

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
    data class AuthenticationOpenEvent(val openBayId: String?)

    data class AnimationNotificationDialogContent(val title: String, val location: Point)

    data class NearbyParkingListUiInfo(val selectedBayId: String?, val userLocation: Location?)

    data class ActiveSessionData(val sessionId: String?, val mockId: String?)

    // Reads the subject's current value synchronously, without subscribing. The result is null
    // before the first emission or when the stored Optional is null or empty.
    val currentActiveParkingSession: ActiveParkingSession?
        get() = currentActiveParkingSessionSubject.value?.getOrNull()

    // Null in the same cases as currentActiveParkingSession.
    internal val currentActiveSessionEntityId: String?
        get() = currentActiveParkingSession?.entityId

    fun fetchVehiclesFromLocal() = vehicleUseCase.fetchVehiclesFromLocal()

    // -----------------------------------------------------------------------
    //region private
    // -----------------------------------------------------------------------

    private fun load24hSubscriptionStatus() {
        // The result is moved to the main thread because LiveData.value must be set there. On
        // error, the failure is only logged and the last status stays.
        subscription24hStatusProvider.updateAndGetStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("24h subscription status $it")
                _sub24hStatusLive.value = it
            }, { Timber.e(it) }).disposeOnCleared()
    }

    private fun startWorkers() {
        syncVehicleWorker.enqueue()
        syncPaymentWorker.enqueue()
        syncParkingSessionWorker.enqueue()
    }

    // The result is only logged, on whatever thread the call completes. The subscription is
    // disposed when the view model is cleared.
    private fun fetchServerTime() {
        fetchServerTimeUseCase.fetchAndSaveServerTime()
            .subscribe(
                { Timber.d("fetchServerTime SUCCESS") },
                { Timber.e(it, "fetchServerTime FAILURE") }
            ).disposeOnCleared()
    }

    // Sets LiveData.value directly, so it must run on the main thread.
    private fun loadUserAccount() {
        if (authenticationUseCase.isAuthenticated()) {
            val userName = authenticationUseCase.getActiveUserName()
            val userEmail = authenticationUseCase.getActiveUserEmail()
            // A null or empty user name falls back to the R.string.hello title; the email becomes
            // the second title as it is.
            val userTitle =
                if (!userName.isNullOrEmpty()) {
                    Title.create(userName)
                } else {
                    Title.create(R.string.hello)
                }

            drawerUserAccountState.value = AuthenticatedUser(userTitle, Title.create(userEmail))
        } else {
            drawerUserAccountState.value = AnonymousUser
        }
    }

    // Passes the context straight to the use case and returns nothing; any result goes through
    // googlePayUseCase.
    fun loadGooglePayState(context: Context) {
        googlePayUseCase.checkGooglePayAvailable(context)
    }

    // The provider's status is applied synchronously first, and the global config can then replace
    // it.
    fun loadSubscriptionStatus() {
        subscriptionStatusState.value = subscriptionStatusProvider.getSubscriptionStatus()

        // Only an explicit enabled == false replaces the status with Disabled. A null paywall, or
        // enabled true or null, keeps the provider's status. Example: paywall { enabled = false }
        // gives Disabled.
        configurationRepository.globalConfig().subscribe {
            if (it.paywall?.enabled == false) {
                subscriptionStatusState.value = SubscriptionStatus.Disabled
            }
        }
    }


    // endregion

    /*
     * Holds, as a BaseViewModel subclass, the collaborators and observable state of a map-based
     * screen: use cases, storages, providers and worker enqueuers sit in private fields, while
     * LiveData holders, RxJava subjects and a coroutine channel carry state and events out to
     * observers. Several values use a backing pair, where a private MutableLiveData whose name starts
     * with an underscore is exposed as a read-only LiveData, so only this class can write it.
     * BehaviorSubjects keep their latest item and replay it to each new subscriber, whereas
     * PublishSubjects deliver only to subscribers already present, so a late subscriber misses earlier
     * items. RxJava 3 subjects reject null, which is why values that may be absent travel inside
     * java.util.Optional.
     */
}

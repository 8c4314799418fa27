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
package com.jalvoria.mobile.appyparking.ui.main

import android.content.SharedPreferences
import android.location.Location
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.BaseViewModel
import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityRecognitionSubscriber
import com.jalvoria.mobile.appyparking.core.billing.BillingProductProvider
import com.jalvoria.mobile.appyparking.core.billing.BillingStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeaturesConfigStorage
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfo
import com.jalvoria.mobile.appyparking.core.modals.WarningModalInfoStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.payments.UserWalletStorage
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.LiveEvent
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import com.jalvoria.mobile.appyparking.core.workers.SyncParkingSessionWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncPaymentWorker
import com.jalvoria.mobile.appyparking.core.workers.SyncVehicleWorker
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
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
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayEventMapper
import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayUiModel
import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import com.jalvoria.mobile.appyparking.ui.main.model.ActiveParkingSessionIconState
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import com.jalvoria.mobile.appyparking.ui.main.model.MapContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchViewModel
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Optional
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import org.joda.time.LocalDate

class MainViewModel : BaseViewModel() {

    /**
     * Typed on the same State as defaultState and persistentViewModelState, so all three hold
     * values of one type and can be assigned to one another.
     */
    private val stateStorage: ViewModelStateStorage<State>
    private val defaultSharedPreferences: SharedPreferences
    private val fetchMapEntitiesUseCase: FetchMapEntitiesUseCase
    private val fetchMapNavigationEntitiesUseCase: FetchMapNavigationEntitiesUseCase
    private val selectedEntityViewModelFactory: SelectedEntityViewModelFactory
    private val viewportUpdatesUseCase: ViewportUpdatesUseCase
    private val updateOutdatedTimeWindowUseCase: UpdateOutdatedTimeWindowUseCase

    @VisibleForTesting
    internal val mapContentMapper: MapContentMapper
    private val filterParamsStorage: FilterParamsStorage
    private val timeWindowStorage: TimeWindowStorage
    private val appUpgradeUseCase: AppUpgradeUseCase

    @VisibleForTesting
    internal val analyticsService: AnalyticsService
    private val activityRecognitionSubscriber: ActivityRecognitionSubscriber
    private val placeSearchViewModel: PlaceSearchViewModel
    private val selectedZoneEntityFactory: SelectedZoneEntityFactory
    private val fetchOperatingHoursUseCase: FetchOperatingHoursUseCase
    private val resetMapFiltersUseCase: ResetMapFiltersUseCase
    private val subscriptionStatusProvider: SubscriptionStatusProvider
    private val paywallFeaturesConfigStorage: PaywallFeaturesConfigStorage
    private val configurationRepository: ConfigurationRepository

    @VisibleForTesting
    internal val navigationUseCase: NavigationUseCase
    private val userSessionManager: UserSessionManager
    private val authenticationUseCase: AuthenticationUseCase
    private val subscription24hStatusProvider: Subscription24hStatusProvider
    private val billingStatusProvider: BillingStatusProvider
    private val billingProductProvider: BillingProductProvider
    private val getBankHolidayUseCase: GetBankHolidayUseCase
    private val bankHolidayEventMapper: BankHolidayEventMapper
    /**
     * Holds the worker's nested Enqueuer, not the worker itself, as do the payment and
     * parking-session fields.
     */
    private val syncVehicleWorker: SyncVehicleWorker.Enqueuer
    private val syncPaymentWorker: SyncPaymentWorker.Enqueuer
    private val parkingSessionUseCase: ParkingSessionUseCase
    private val syncParkingSessionWorker: SyncParkingSessionWorker.Enqueuer
    private val fetchServerTimeUseCase: FetchServerTimeUseCase
    private val parkingSessionStatusProvider: ParkingSessionStatusProvider
    private val placesSearchUseCase: PlacesSearchUseCase
    private val userWalletStorage: UserWalletStorage
    private val warningModalInfoStorage: WarningModalInfoStorage
    private val googlePayUseCase: GooglePayUseCase
    private val bottomSheetStorageState: BottomSheetStorageState
    private val vehicleUseCase: VehicleUseCase
    /**
     * Public BehaviorSubject, so any caller can emit into it as well as subscribe, and every new
     * subscriber at once receives the last SelectedBayEntity sent.
     */
    val onInfoModalClickedRelay: BehaviorSubject<SelectedBayEntity>
    /**
     * A BehaviorSubject of Unit used as a trigger replays its last Unit, so a subscriber attached
     * after an emission sees it as if it had just fired; the same holds for the two button relays
     * further down.
     */
    val onRequestStartKerbPilot: BehaviorSubject<Unit>
    /**
     * Public var, so code outside the class can both read and replace the stored SmartDrivingType.
     */
    var latestChoosenDrivingType: NavigationActivity.SmartDrivingType
    val drawerUserAccountState: MutableLiveData<UserAccount>
    /**
     * Private, so only this class can send items; consumers see only navigationEventsFlow and
     * cannot send.
     */
    private val navigationEventChannel: Channel<NavParkingEntity>
    internal val navigationEventsFlow: Flow<NavParkingEntity>

    /**
     * Backing field for mapContentPinsLive; only this class may post values, and other classes
     * read through the LiveData type.
     */
    private val _mapContentPinsLive: MutableLiveData<MapContentPins>
    internal val mapContentPinsLive: LiveData<MapContentPins>
    private val _mapContentBayShapesLive: MutableLiveData<MapContentBayShapes>
    /**
     * Read-only view of the bay shapes holder; unlike the pins and zones views it stays private.
     */
    private val mapContentBayShapesLive: LiveData<MapContentBayShapes>
    /**
     * Element type is nullable, so observers of baySelectionLive must handle null as well as a
     * SelectedBayEntity.
     */
    private val _baySelectionLive: MutableLiveData<SelectedBayEntity?>
    internal val baySelectionLive: LiveData<SelectedBayEntity?>
    private val _mapContentZonesLive: MutableLiveData<MapContentZones>
    internal val mapContentZonesLive: LiveData<MapContentZones>
    /**
     * Exposed as MutableLiveData, so observers can also set the bottom sheet type from outside.
     */
    val bottomSheetTypeLive: MutableLiveData<BottomSheetType>
    private val bottomSheetContentSubject: BehaviorSubject<BottomSheetContent>
    /**
     * The emitted value is a MutableMap, so editing it in place reaches no subscriber; only a new
     * onNext call notifies them, and every holder of the current value shares the same map
     * instance.
     */
    private val temporaryHideBottomSheetSubject: BehaviorSubject<MutableMap<String, Boolean>>
    private val temporaryHideSelectedPinSubject: BehaviorSubject<MutableMap<String, Boolean>>
    val loadingIndicatorState: MutableLiveData<Boolean>
    val timeWindowDisplayState: MutableLiveData<TimeWindow?>
    /**
     * A nullable Boolean has three states, true, false and null, so readers cannot treat it as a
     * plain flag.
     */
    private val needUpdate: MutableLiveData<Boolean?>
    val selectedPlaceState: MutableLiveData<SelectedPlace?>
    val queueSelectedPlaceState: MutableLiveData<SelectedPlace?>
    private val outdatedTimeWindowUpdated: LiveEvent<TimeWindow>
    val onZoneTypeChanged: MutableLiveData<StreetParkingType>
    /**
     * Maps each String key to the app's own Duration type from core.util.
     */
    val maxParkingDurationLive: MutableLiveData<Map<String, Duration>>
    /**
     * Optional stands in for "no active session", because the subject cannot emit null; a new
     * subscriber first receives either the last session or Optional.empty once one has been sent.
     */
    private val currentActiveParkingSessionSubject: BehaviorSubject<Optional<ActiveParkingSession>>
    val activeParkingSessionIconState: MutableLiveData<ActiveParkingSessionIconState>
    internal val activeParkingSessionIconStateSubject: BehaviorSubject<ActiveParkingSessionIconState>
    private val isCleanStart: BehaviorSubject<Boolean>
    /**
     * Same Optional wrapping for the last known Location, which may be absent.
     */
    private val lastKnownLocationSubject: BehaviorSubject<Optional<Location>>

    /**
     * Replays the latest unviewed count to each new subscriber, so a late observer still gets the
     * current number without waiting for a change.
     */
    @VisibleForTesting
    internal val contentCardsUnviewedCount: BehaviorSubject<Int>
    private val parkableDataAvailabilityDelayingSubject: BehaviorSubject<Boolean>

    @VisibleForTesting
    internal val parkableDataAvailable: MutableLiveData<Boolean>
    /**
     * Public relay of possibly-absent pins; the zones relay below follows the same Optional
     * pattern but is private.
     */
    val mapContentPinsStateRelay: BehaviorSubject<Optional<MapContentPins>>
    private val mapContentZonesStateRelay: BehaviorSubject<Optional<MapContentZones>>
    val nonVisibleBaysListSubject: BehaviorSubject<List<String>>
    val openPlaceSearchRelay: BehaviorSubject<OpenSearchRelayData>
    /**
     * PublishSubjects carry one-shot events: an item emitted while nothing subscribes is dropped,
     * unlike the BehaviorSubjects around them.
     */
    internal val openDateTimeFiltersSubject: PublishSubject<Unit>
    internal val openPaymentFlowSubject: PublishSubject<PlaceSearchActivityResult.LocationCodePlace>
    val openPaymentFlowStateSubject: PublishSubject<ParkingSessionDialogFragment.Flow>
    private val buttonStatusSubject: BehaviorSubject<NavigationButtonStatus>
    val perspective2D3DButtonSubject: BehaviorSubject<PerspectiveButton>
    val activeSessionButtonClickedRelay: BehaviorSubject<Unit>
    val activeSessionMockButtonClickedRelay: BehaviorSubject<Unit>
    /**
     * A java.util.HashSet, so adding an authority string that is already present leaves the set
     * unchanged; being a public val, callers can change its contents but not replace it.
     */
    val cachedAuthoritiesForSession: HashSet<String>
    private val showActiveParkingSessionAfterViewPortUpdatedLive: MutableLiveData<Boolean>
    private val cameraMoveTriggeredByCurrentLocationSubject: BehaviorSubject<Boolean>
    /**
     * Each event pairs a String with a Mapbox GeoJSON Point.
     */
    val animationDialogSubject: PublishSubject<Pair<String, Point>>
    private val forceRefreshDataSubject: BehaviorSubject<Boolean>
    private val persistentViewModelState: BehaviorSubject<State>

    @VisibleForTesting
    internal val mapContentBehaviorSubject:BehaviorSubject<MapContent>

    val dataFetchingBehaviourSubject: BehaviorSubject<ResultWithProgress<Unit>>
    private val choiceDrawerDesireExpandedSubject: BehaviorSubject<Boolean>
    /**
     * Carries zoom values as Double, delivered only to subscribers present at emission.
     */
    private val zoomPublishSubject: PublishSubject<Double>

    private val defaultState: State

    /**
     * Public MutableLiveData, so readers outside the class may also post a SubscriptionStatus.
     */
    val subscriptionStatusState: MutableLiveData<SubscriptionStatus>
    private val paywallFeatureConfig: PaywallFeatureConfig
    val openPaywallFeaturesComparison: PublishSubject<Unit>
    val openGoogleStreetViewSubject: PublishSubject<OpenGoogleMapsEntity>
    /**
     * Nullable, so observers must allow for a null NavigationResult.
     */
    private val navigationDataState: MutableLiveData<NavigationResult?>
    val filterChangeForBadge: MutableLiveData<Boolean>
    private val authenticationActionSubject: PublishSubject<AuthenticationAction>
    private val mapViewTypeState: MutableLiveData<MapViewType?>
    /**
     * Events here are not replayed, in contrast to mapViewTypeState, which keeps its last nullable
     * MapViewType for new observers.
     */
    private val forceMapViewTypeSubject: PublishSubject<MapViewType>

    @VisibleForTesting
    internal val mapFiltersDismissedSubject: PublishSubject<Unit>
    private val cameraMoveInActionSubject: BehaviorSubject<Boolean>
    /**
     * Backing pair: _sub24hStatusLive is written inside the class and sub24hStatusLive is the
     * read-only view.
     */
    private val _sub24hStatusLive: MutableLiveData<Subscription24hStatusProvider.Status>
    val sub24hStatusLive: LiveData<Subscription24hStatusProvider.Status>
    /**
     * Keyed by Joda LocalDate, a date with no time or zone, so two lookups for the same calendar
     * day hit the same entry whatever the time; the whole map may be null.
     */
    private val _bankHolidaysLive: MutableLiveData<Map<LocalDate, BankHolidayUiModel>?>
    val bankHolidaysLive: LiveData<Map<LocalDate, BankHolidayUiModel>?>

    /**
     * Backing field for warningModalLive; a null value is allowed alongside a WarningModalInfo.
     */
    private val _warningModalLive: MutableLiveData<WarningModalInfo?>
    val warningModalLive: LiveData<WarningModalInfo?>

    /**
     * Holds a Boolean status replayed to new subscribers, so the latest value is visible to
     * whoever subscribes later; the location-check subject below works the same way.
     */
    private val startAnimationFinishedSubject: BehaviorSubject<Boolean>

    private val locationCheckFinishedSubject: BehaviorSubject<Boolean>

    /**
     * Written only inside the class; startFlowLive below is the read-only view other classes
     * observe.
     */
    private val _startFlowLive: MutableLiveData<Unit>

    val startFlowLive: LiveData<Unit>

    /**
     * Keeps the most recent UserActionType for any later subscriber.
     */
    private val lastUserActionRelay: BehaviorSubject<UserActionType>

    private val isSmartCityVisibleObservable: Observable<Boolean>

    /**
     * Plain field, not observable, starting as false; changing it notifies no one.
     */
    private var flagUpdateComesFromSearch: Boolean = false

    /**
     * Plain counterpart of the LiveData with a similar name; it starts false and its changes are
     * not observed.
     */
    private var showActiveParkingSessionAfterViewPortUpdated: Boolean = false

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException; the
     * WeakReference does not keep the helper alive, so get() may return null once it is collected.
     */
    private lateinit var productTourStartHelper: WeakReference<ProductTourStartHelper>

    companion object {
        // A const in the companion object, so it is inlined at compile time wherever used and can
        // be read as MainViewModel.VIEWPORT_CHANGE_DEBOUNCE_MS without an instance; its value is
        // the Long 500.
        const val VIEWPORT_CHANGE_DEBOUNCE_MS = 500L
    }
}

package com.jalvoria.mobile.appyparking.ui.main

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManager
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.modals.WarningModalHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourTooltipHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlowHelper
import com.google.android.material.navigation.NavigationView
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.koin.android.ext.android.get
import vit.khudenko.android.fsm.StateMachine

/**
 * Hosts the map screen and receives permission, dialog, navigation drawer and location engine
 * callbacks through the interfaces it implements.
 */
class MainActivity :
    BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    companion object {

        private const val KEY_SHOW_LOGIN_ON_START = "show_login_on_start"

        private const val PERMISSIONS_START_FLOW_REQUEST_CODE = 1

        private const val STATE_KEY_BEARING = "bearing"
        private const val STATE_KEY_ZOOM = "zoom"
        private const val STATE_KEY_CENTER = "center"

        private const val STATE_KEY_RESTART_ACTIVITY_BUNDLE = "restart_activity_bundle"

        private const val STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE = "app_start_flow_location_check_state"

        private const val TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC_ZOOM = "zoom"

        private const val FLOATING_BUTTON_COLLAPSED_ALPHA = 1F

        private const val FLOATING_BUTTON_SLIDE_ALPHA_MULTIPLIER = 2

        private const val FLOATING_BUTTON_EXPANDED_ALPHA = 0F

        private const val DRAWER_HEADER_INDEX = 0

        private const val WAIT_UNTIL_TRANSITION_SETTLES_MS = 500L
    }

    private val locationEngine by lazy { get<LocationEngine>() }
    private val configurationRepository by lazy { get<ConfigurationRepository>() }
    private val analyticsService by lazy { get<AnalyticsService>() }
    private val brazePlatform by lazy { get<BrazePlatform>() }
    private val indexEnvironmentRepository by lazy { get<IndexEnvironmentRepository>() }
    private val subscriptionFreePeriodFormatter by lazy { get<SubscriptionFreePeriodFormatter>() }
    /**
     * Resolved from Koin when the activity is constructed, before onCreate, unlike the lazy
     * dependencies above.
     */
    private val screenFlowManager = get<ScreenFlowManager>()
    private val viewModel by lazy { get<MainActivityViewModel>() }
    private val permissionUtils by lazy { get<PermissionUtils>() }
    private val customLocationProvider by lazy { get<CustomLocationProvider>() }
    private val locationPermissionsSharedPrefs by lazy { get<LocationPermissionsSharedPrefs>() }

    private val defaultSharedPreferences by lazy { get<SharedPreferences>() }

    /**
     * BehaviorSubject replays the latest map to late subscribers, so work that subscribes before
     * the map is ready still receives it.
     */
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()
    private val locationEngineCallback = CustomLocationEngineCallback(this)
    /**
     * Removed from parkingSessionData in onDestroy so the activity is not held after it is
     * destroyed.
     */
    private val outdatedTimeWindowObserver = Observer<TimeWindow> {
        invalidateOptionsMenu()
    }

    private val userSessionManager by lazy { get<UserSessionManager>() }
    private val lastActiveParkingSessionStorage by lazy { get<LastActiveParkingSessionStorage>() }

    private val parkingPreviewActionButtonHelper: ParkingPreviewActionButtonHelper = get()
    private val parkingPreviewGoogleStreetsHelper: ParkingPreviewGoogleStreetsHelper = get()
    private val parkingSessionHeaderHelper: ParkingSessionHeaderHelper = get()

    lateinit var binding: ActivityMainBinding
    lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper
    lateinit var searchFlowHelper: SearchFlowHelper
    lateinit var searchFlow: SearchFlow.Info

    var cameraMoveTriggeredBySelectPin: Boolean = false
    private var cameraMoveTriggeredBySearchResult: Boolean = false
    var cameraMoveTriggeredByButtonAction: Boolean = false

    private lateinit var selectEntityAfterCameraMove: String

    private var autoSelectZone: Boolean = false
    private var isLocationRestoredFromSaveInstance: Boolean = false
    private var showSkipProductTourDialogOnNextResume: Boolean = false

    private lateinit var mapView: MapView
    private lateinit var mapViewContainer: FrameLayout
    private lateinit var pinManager: GroupedPinManager
    private lateinit var perspective2D3DHelper: Perspective2D3DHelper
    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper
    private lateinit var bottomSheetHelper: BottomSheetHelper
    private lateinit var productTourTooltipHelper: ProductTourTooltipHelper
    private lateinit var productTourStartHelper: ProductTourStartHelper
    private lateinit var tooltipReminderHelper: TooltipReminderHelper
    private lateinit var selectedPlaceMarkerHelper: SelectedPlaceMarkerHelper
    private lateinit var standardDialogCallbacks: MainActivityStandardDialogCallbacks

    internal lateinit var locationAccessResolutionHelper: LocationAccessResolutionHelper
    internal lateinit var appStartFlowLocationCheckStateMachine:
            StateMachine<Flow.AppStart.Event, Flow.AppStart.State>

    private var lastRequestCode: Int? = null

    private val warningModalHelper: WarningModalHelper = get()

    private val mapFiltersClickListener = SafeClickListener {
        launchFiltersFragment()
    }

    /**
     * Launchers are registered in field initializers because AndroidX requires registration before
     * the activity reaches STARTED.
     */
    private val parkingSessionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_FIRST_USER || result.resultCode == Activity.RESULT_CANCELED) {
                // RESULT_FIRST_USER and RESULT_CANCELED both reload the active session. Only
                // RESULT_CANCELED also logs a paywall close.
                viewModel.getLocationActiveParkingSession()

                if (result.resultCode == RESULT_CANCELED) {
                    analyticsService.logPaywallClose()
                }
            }
        }

    internal val searchPlaceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    val data = result.data
                    val selectedCoordinates: Coordinates
                    val blueDotCoordinates: Coordinates
                    val isRouteToVehicle: Boolean
                    // The move-to-vehicle branch needs an active session. Without one, the lambda
                    // returns and searchFlow stays unchanged.
                    if (data?.getBooleanExtra(IS_MOVE_TO_VEHICLE_EXTRA, false) == true) {
                        val activeSession = viewModel.activeParkingSessionData.value
                        if (activeSession != null) {
                            // If no moved-to location is supplied, the session's own location is
                            // used.
                            val location = data.getParcelableExtra(MOVED_TO_LOCATION_EXTRA)
                                ?: activeSession.location
                            selectedCoordinates = Coordinates(location.latitude, location.longitude)
                            blueDotCoordinates = selectedCoordinates
                            isRouteToVehicle = true
                        } else {
                            return@registerForActivityResult
                        }
                    } else {
                        // The place search is logged before the location id check, so it is
                        // recorded even when the result is dropped below.
                        val startedJourney = data?.getStringValue(STARTED_JOURNEY_ID_EXTRA)?.also {
                            analyticsService.logPlaceSearch(it)
                        }
                        val parkingLocationId = data?.getStringValue(LOCATION_ID_EXTRA) ?: return@registerForActivityResult
                        val lat = data.getDoubleValue(LOCATION_LAT_EXTRA, 0.0)
                        val lon = data.getDoubleValue(LOCATION_LON_EXTRA, 0.0)
                        // Searched coordinates take priority, and 0.0 counts as absent. For
                        // example, a searched latitude of 0.0 with a location latitude of 51.5
                        // gives 51.5.
                        val latitude = data.getDoubleValue(SEARCHED_LAT_EXTRA, 0.0).takeIf { it != 0.0 } ?: lat
                        val longitude = data.getDoubleValue(SEARCHED_LON_EXTRA, 0.0).takeIf { it != 0.0 } ?: lon
                        val blueDotLatitude = data.getStringValue(BLUE_DOT_LAT_EXTRA)?.toDoubleOrNull()
                        val blueDotLongitude = data.getStringValue(BLUE_DOT_LON_EXTRA)?.toDoubleOrNull()
                        selectedCoordinates = Coordinates(latitude, longitude)
                        // The blue dot needs both strings to parse as doubles. Otherwise it falls
                        // back to the location coordinates, not the searched ones.
                        blueDotCoordinates = if (blueDotLatitude != null && blueDotLongitude != null) {
                            Coordinates(blueDotLatitude, blueDotLongitude)
                        } else {
                            Coordinates(lat, lon)
                        }
                        isRouteToVehicle = startedJourney == PARK_AND_DRIVE_JOURNEY_ID
                        pinManager.removeTempPin()
                        searchFlowHelper.selectedLocationId = parkingLocationId
                        searchFlowHelper.searchLocationCoordinates = selectedCoordinates
                    }
                    // parkingLocationId holds the geohash of the selected coordinates, not the id
                    // read from the extras.
                    searchFlow = SearchFlow.Info(
                        parkingLocationId = selectedCoordinates.toGeohashCoordinates().toString(),
                        blueDotCoordinates = blueDotCoordinates,
                        isRouteToVehicle = isRouteToVehicle,
                    )
                    // When location access resolution is idle, the camera moves now and the menu
                    // is not invalidated. Otherwise only the menu is refreshed.
                    if (locationAccessResolutionHelper.getLocationAccessResolutionStatus() == Status.IDLE) {
                        triggerSearchCameraMove()
                        return@registerForActivityResult
                    }
                    invalidateOptionsMenu()
                }

                RESULT_CANCELED -> {
                    val productTourStep = viewModel.productTourStepData.value
                    // Cancelling search during product tour step 4 or step 6 closes the tour.
                    if (productTourStep == ProductTour.Step4SelectZone || productTourStep == ProductTour.Step6MapSettings) {
                        viewModel.onCloseProductTourClicked()
                    }
                }
            }
        }

    private val filtersLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            when (result.resultCode) {
                // This result code relaunches the filters screen instead of applying a result.
                FILTERS_RESULT_CHILD_CLOSE_ALL -> {
                    filtersLauncher.launch(Intent(this, ChooseFiltersActivity::class.java))
                }

                RESULT_OK -> {
                    searchFlowHelper.updateFilteredData()
                    // Zone filters count as active unless every category is filtered.
                    perspective2D3DHelper.setZoneFiltersActive(!findFilterIgnoreAll().isFilteredAll())
                    pinManager.loadPins(mapboxMap, pinManager.loadEverythingOnNextPinLoad)
                    autoSelectZoneIfEnabled()
                }

                RESULT_CANCELED -> {
                    val filtersSearch = findFilterIgnoreAll()
                    // On cancel, polygons are redrawn from the current filter, and pins are not
                    // reloaded.
                    mapboxMap?.updatePolygonsWithFilters(filtersSearch)
                    perspective2D3DHelper.setZoneFiltersActive(!filtersSearch.isFilteredAll())
                    val productTourStep = viewModel.productTourStepData.value
                    if (productTourStep == ProductTour.Step4SelectZone || productTourStep == ProductTour.Step6MapSettings) {
                        viewModel.onCloseProductTourClicked()
                    }
                    autoSelectZoneIfEnabled()
                }
            }
            // Runs for every result code, including ones not matched above.
            invalidateOptionsMenu()
        }

    private val filtersWalkingDistanceUpdateLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    // Forces a filter change signal for walking distance even if the stored value
                    // is the same.
                    viewModel.forceFiltersToTriggerChangeData(MAX_WALKING_DISTANCE)
                }
            }
            invalidateOptionsMenu()
        }

    private val timeWindowLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            invalidateOptionsMenu()
        }

    private val navigationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == RESULT_FIRST_USER) {
                viewModel.onCloseParkingSessionPressed()
            }
        }

    private val paywallLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            if (it.resultCode == RESULT_OK || it.resultCode == Activity.RESULT_CANCELED) {
                viewModel.getLocationActiveParkingSession()
            }
        }

    private val appSettingsAppLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The flag is cleared before resuming, so the location is not treated as restored from
            // saved state after returning from app settings.
            isLocationRestoredFromSaveInstance = false
            resumeActivityAfterPermissionRequest()
        }

    private val followMeHandler by lazy { FollowMeHandler(this, locationEngine) }

    private val startFlowLocationCheckStateMachineListener =
        object : StateMachine.Listener<Flow.AppStart.State> {
            override fun onStateChanged(oldState: Flow.AppStart.State, newState: Flow.AppStart.State) {
                onAppStartFlowLocationCheckStateChanged(oldState, newState)
            }
        }

    private val locationAccessResolutionHelperStateMachineCallbacks =
        object : LocationAccessResolutionHelper.StateMachineCallbacks {}

    private val visibleMapAreaCenterPointProvider =
        object : VisibleMapAreaCenterPointProvider {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDependencies()

        // A restart bundle means the activity is being recreated. State is restored and the
        // activity scope and start handling are skipped. Without one, the full start path runs.
        getRestartActivityBundle(savedInstanceState)
            ?.let {
                restoreState(it)
                // In both branches the state machine is built before the memento restore below.
                buildStartFlowLocationCheckStateMachine()
                subscribeOnAppStartFlowLocationCheckStateMachine()

            }
            ?: run {
                initActivityScopeComponent()
                updateKoinForAutoRecoveredActivity()
                handleActivityStart()
                buildStartFlowLocationCheckStateMachine()
                subscribeOnAppStartFlowLocationCheckStateMachine()
            }

        // This must run after the state machine is built, or the lateinit property throws. Its
        // saved state replaces the fresh initial state.
        savedInstanceState
            ?.getBundle(STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE)
            ?.run(appStartFlowLocationCheckStateMachine::restoreFromMemento)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both bundles are written before super so that they are saved together with the
        // framework's own state.
        outState.putBundle(STATE_KEY_RESTART_ACTIVITY_BUNDLE, saveState())
        outState.putBundle(
            STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE,
            appStartFlowLocationCheckStateMachine.saveToMemento()
        )
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Map, location and observer cleanup happens before super.onDestroy, while the helpers and
        // map are still reachable.
        selectedPlaceMarkerHelper.removeSelectedPlaceMarker()
        mapboxMap?.removeCameraMoveBehaviors()
        locationEngine.clearListener(locationEngineCallback)
        viewModel.parkingSessionData.removeObserver(outdatedTimeWindowObserver)
        super.onDestroy()
    }

}

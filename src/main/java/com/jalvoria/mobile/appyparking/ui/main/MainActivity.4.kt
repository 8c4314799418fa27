package com.jalvoria.mobile.appyparking.ui.main

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.jalvoria.mobile.appyparking.DEFAULT_BEARING
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.NoTopShadowOutlineProvider
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.ViewFinder
import com.jalvoria.mobile.appyparking.core.util.dimen
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManager
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManagerFactory
import com.jalvoria.mobile.appyparking.core.util.map.MapStyleBuilderFactory
import com.jalvoria.mobile.appyparking.core.util.map.setCameraPosition
import com.jalvoria.mobile.appyparking.core.util.map.setZoomBounds
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionStateMachineInfo
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionStateMachineListener
import com.jalvoria.mobile.appyparking.ui.main.location.LocationCheckUtils
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.producttour.ParkingEntitiesAwaitingUtil
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourTooltipHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlowCallback
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlowHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.TooltipFactory
import com.jalvoria.mobile.appyparking.ui.main.producttour.TooltipProgressIndicatorInitializer
import com.jalvoria.mobile.appyparking.ui.main.view.CustomCompassView
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.material.navigation.NavigationView
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.toCameraOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import vit.khudenko.android.fsm.StateMachine

class MainActivity :
    BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    /**
     * Receives the map once its style is loaded. Being a BehaviorSubject, it replays that map to
     * subscribers that arrive later.
     */
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()

    private val parkingPreviewActionButtonHelper: ParkingPreviewActionButtonHelper = ParkingPreviewActionButtonHelper()

    private val parkingPreviewGoogleStreetsHelper: ParkingPreviewGoogleStreetsHelper = ParkingPreviewGoogleStreetsHelper()

    /**
     * Passed with every reported camera change, then cleared unless cameraMoveTriggeredBySelectPin
     * is set.
     */
    private var selectEntityAfterCameraMove: String? = null

    var cameraMoveTriggeredBySelectPin = false

    /**
     * Reset to false whenever the user starts dragging the map.
     */
    private var autoSelectZone: Boolean = false

    lateinit var binding: ActivityMainBinding

    private lateinit var bottomSheetHelper: BottomSheetHelper

    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper

    private lateinit var standardDialogCallbacks: MainActivityStandardDialogCallbacks

    /**
     * Created once the map style is loaded.
     */
    private var pinManager: GroupedPinManager? = null

    /**
     * Created only after the map style has loaded; it stays null until then.
     */
    private var selectedPlaceMarkerHelper: SelectedPlaceMarkerHelper? = null

    @VisibleForTesting
    lateinit var searchFlow: SearchFlow.Info

    /**
     * A state machine instance to handle location access check in the application start flow.
     */
    @VisibleForTesting
    lateinit var appStartFlowLocationCheckStateMachine: StateMachine<Flow.AppStart.Event, Flow.AppStart.State>

    /**
     * Set when any restored state, saved or passed with a restart, supplied the camera position.
     */
    private var isLocationRestoredFromSaveInstance = false

    private lateinit var productTourStartHelper: ProductTourStartHelper

    private lateinit var perspective2D3DHelper: Perspective2D3DHelper

    @VisibleForTesting
    lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper

    private lateinit var mapViewContainer: FrameLayout

    private lateinit var navigationAndFollowMeHandler: NavigationAndFollowMeHandler

    private lateinit var mapView: MapView

    private lateinit var productTourTooltipHelper: ProductTourTooltipHelper

    private lateinit var tooltipReminderHelper: TooltipReminderHelper

    private val startFlowLocationCheckStateMachineListener = object : StartFlowLocationCheckStateMachineListener() {

        // Any issue found during the start-up check is handed to the resolution helper in the
        // CreateMapActivity context.
        override fun onResolveLocationCheckIss() {
            locationAccessResolutionHelper.ensureLocationAccess(
                LocationAccessResolutionContext.CreateMapActivity
            )
        }

        // With no location the map falls back to the default camera position. Map interaction is
        // enabled first in both cases, then onPermissionGranted runs.
        override fun onLocationCheckSuccessful(location: Location?) {
            enableMapInteraction()
            if (location != null) {
                getViewModel().moveToLocationOrDefaultCameraPosition(location)
            } else {
                moveToDefaultCameraPosition(mapboxMap())
            }
            onPermissionGranted()
        }

        private fun mapboxMap(): MapboxMap = mapView.mapboxMap
    }

    private val locationAccessResolutionHelperStateMachineCallbacks = object : LocationAccessResolutionStateMachineListener.Callbacks {

        override fun performErrorsAutoChecking(){
            // restart the app start location check if it was stopped
            if (appStartFlowLocationCheckStateMachine.state == Flow.AppStart.State.DISABLED) {
                // RE_CREATE is consumed before START so the check starts again the same way as
                // after the first style load. Only a machine stopped in DISABLED is restarted; any
                // other state is left alone.
                appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.RE_CREATE)
                appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.START)
            }
        }
    }

    /**
     * Instance of [CustomCompassView.VisibleMapAreaCenterPointProvider] used for orientation of compass.
     */
    private val visibleMapAreaCenterPointProvider = object : CustomCompassView.VisibleMapAreaCenterPointProvider {

        // When no visible map area centre can be computed, the plain camera centre is used.
        override fun getCenterPoint(callback: (Point) -> Unit) {
            mapView.mapboxMap.let { mapboxMap ->
                val newCenterPoint = mapboxMap.cameraState.center
                val visibleMapAreaCenter = mapboxMap.getVisibleMapAreaCenter(cameraState = mapboxMap.cameraState) ?: newCenterPoint

                callback(visibleMapAreaCenter)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        UIUtils.applyDecorFitsSystemWindows(
            activity = this,
            rootView = binding.root,
            appBarView = binding.appBarContainer,
            drawerLayout = binding.drawerLayout,
        )
        binding.appBar.outlineProvider = NoTopShadowOutlineProvider()

        // Keeps the screen on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initDateTimeFilters()
        initDrawer()

        getFollowMeHandler().init()

        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)

        getUserSessionManager().setupAzureNotification()

        productTourTooltipHelper = ProductTourTooltipHelper(
            activity = this,
            parentView = binding.overlay,
            tooltipFactory = TooltipFactory(TooltipProgressIndicatorInitializer()),
            handler = Handler(mainLooper)
        )

        searchFlowHelper = SearchFlowHelper(
            activity = this,
            mainViewModel = getViewModel(),
            callback = object : SearchFlowHelper.SearchFlowHelperCallback {
                override fun handleTimeTravelDialogShown() {
                    searchFlow.handleTimeTravelDialogShown()
                }

                override fun handleTimeTravelDialogNotShown() {
                    searchFlow.handleTimeTravelDialogReset()
                }
            }
        )

        // The callback takes lambdas for searchFlow, locationAccessResolutionHelper,
        // bottomSheetHelper and searchFlowHelper because searchFlow is only assigned by this very
        // call and locationAccessResolutionHelper is assigned further down. Each lambda reads its
        // property when invoked, not now. The bay check posted with a 500 ms delay also reads
        // mapContentPinsLive at run time, not at request time.
        searchFlow = SearchFlow.Info.Factory(
            savedInstanceState = savedInstanceState,
            stateMachineFactory = SearchFlow.StateMachineFactory(),
            stateMachineListenerFactory = SearchFlow.StateMachineListenerFactory(),
            callback = SearchFlowCallback(
                fragmentManager = supportFragmentManager,
                viewFinder = ViewFinder { viewId -> findViewById(viewId) },
                viewModel = getViewModel(),
                productTourTooltipHelper = productTourTooltipHelper,
                searchFlow = { searchFlow },
                locationAccessResolutionHelper = { locationAccessResolutionHelper },
                bottomSheetHelper = { bottomSheetHelper },
                searchFlowHelper = { searchFlowHelper },
                parkingEntitiesAwaitingUtil = ParkingEntitiesAwaitingUtil(),
                analyticsService = getAnalyticsService(),
                subscriptionStatusProvider = { getViewModel().subscriptionStatusState.value!! },
                forceBayViewTab = { mainTabLayoutHelper.forceSelectTab(MapViewType.BAY_VIEW) },
                ensureLocationAccessForSearch = {
                    if (isNotResolvingLocationAccess()) {
                        locationAccessResolutionHelper.ensureLocationAccess(
                            context = LocationAccessResolutionContext.SearchFlow
                        )
                    }
                },
                checkNonVisibleBaysInFull = {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // run the check after a short delay
                        checkNonVisibleBaysInFull(getViewModel().mapContentPinsLive.value)
                    } , 500)
                },
                panMapToCurrentAndNearestBayRequest = { isSearchResultView ->
                    val nearestPaidBayCoordinates = getViewModel().closestPaidBayCoordinates
                    val currentLocation = getLastKnownLocation()?.let { Point.fromLngLat(it.longitude, it.latitude) }
                    val selectedPlace = (getViewModel().selectedPlaceState.value as SelectedPlace?)?.placeData?.point

                    bottomSheetHelper.panMapToCurrentAndNearestBayRequest(
                        nearestPaidBayCoordinates,
                        currentLocation,
                        selectedPlace,
                        isSearchResultView
                    )
                }
            )
        ).create()

        // Needs searchFlow, so it has to be created after searchFlow is assigned.
        productTourStartHelper = ProductTourStartHelper(
            searchFlow = searchFlow,
            analyticsService = getAnalyticsService(),
            onDrawerOptionClicked = { getViewModel().lastUserActionRelay.onNext(UserActionType.clickChoiceDrawerOption) }
        )

        initBottomSheet()
        parkingPreviewActionButtonHelper.init(
            activity = this,
            viewModel = getViewModel(),
            binding = binding,
            paywallFeatureConfig = getViewModel().paywallFeatureConfig
        )
        parkingPreviewGoogleStreetsHelper.init(
            activity = this,
            viewModel = getViewModel(),
            paywallFeatureConfig = getViewModel().paywallFeatureConfig
        )

        getViewModel().productTourStartHelper = productTourStartHelper

        tooltipReminderHelper = TooltipReminderHelper(getViewModel(), this, this)

        smartParkingModePresentationHelper = SmartParkingModePresentationHelper(
            callback = this,
            viewModel = getViewModel(),
            startSmartParkingButton = binding.startSmartParkingModeButton,
            loadingLayer = binding.loadingLayer,
            analyticsService = getAnalyticsService(),
            toaster = getToaster(),
            configurationRepository = getConfigurationRepository(),
            paywallFeatureConfig = getViewModel().paywallFeatureConfig,
            tooltipReminderHelper = tooltipReminderHelper,
        )

        standardDialogCallbacks = MainActivityStandardDialogCallbacks(
            activity = this,
            viewModel = getViewModel(),
            analyticsService = getAnalyticsService(),
            navigationCallback = object : MainActivityStandardDialogCallbacks.NavigationCallback {
                override fun navigateToParking() {
                    smartParkingModePresentationHelper.handleNavigateToParkingClickInPremiumPlan()
                }

                override fun navigateToParkingEntity(entity: NavParkingEntity) {
                    locationAccessResolutionHelper.ensureLocationAccess(
                        context = LocationAccessResolutionContext.NavigateToParkingWithEntity(entity = entity)
                    )
                }
            },
            searchFlowCallBack = object : MainActivityStandardDialogCallbacks.SearchFlowCallBack {
                override fun handleTimeTravelDialogDontReset() {
                    searchFlow.handleTimeTravelDialogDontReset()
                }

                override fun handleTimeTravelDialogReset() {
                    searchFlow.handleTimeTravelDialogReset()
                }

                override fun handleTimeTravelDialogCancelled() {
                    searchFlow.handleTimeTravelDialogCancelled()
                }
            },
            appActionsCallback = object : MainActivityStandardDialogCallbacks.AppActionsCallback {
                override fun openPreferencesScreen() {
                    this@MainActivity.openPreferencesActivity()
                }
            },
        )

        navigationAndFollowMeHandler = NavigationAndFollowMeHandler(
            context = this,
            viewModel = getViewModel(),
            startSmartParkingModeButton = binding.startSmartParkingModeButton,
            tooltipReminderHelper = tooltipReminderHelper,
            analyticsService = getAnalyticsService(),
            followMeHandler = getFollowMeHandler(),
            smartParkingModePresentationHelper = smartParkingModePresentationHelper
        )

        perspective2D3DHelper = Perspective2D3DHelper(this, getViewModel(), binding.button3d2d, getAnalyticsService())

        mapView = findViewById(R.id.mapView)
        mapViewContainer = findViewById(R.id.mapViewContainer)

        // create a new instance of the app start location check state machine
        appStartFlowLocationCheckStateMachine = LocationCheckUtils
            .createStateMachineForAppStartFlow(Flow.AppStart.State.INITIAL)
            .apply { addListener(startFlowLocationCheckStateMachineListener) }

        // state from the saved instance state bundle or passed with an activity restart
        val restoredState = savedInstanceState ?: intent.getBundleExtra("restart_activity_bundle")

        // set default values
        var cameraCenterPoint = DEFAULT_LOCATION
        var cameraZoom = ZoomLevel.DEFAULT.value
        var cameraBearing = DEFAULT_BEARING

        // update them if the restored state retrieved from somewhere is not null
        if (restoredState != null) {
            // retrieve center point
            cameraCenterPoint = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A restored bundle must hold a Point under "center" and the app-start check
                // state, or onCreate throws IllegalStateException. A value of the wrong type gives
                // null through the safe cast and fails the same way. Missing "zoom" or "bearing"
                // entries read back as 0.0, not as the defaults above.
                restoredState.getSerializable("center", Point::class.java)
            } else {
                @Suppress("DEPRECATION")
                restoredState.getSerializable("center") as? Point
            } ?: error("Required value was null.")

            // retrieve current zoom
            cameraZoom = restoredState.getDouble("zoom")
            cameraBearing = restoredState.getDouble("bearing")

            // This value is not used afterwards, but reading it still makes the key mandatory in
            // any restored bundle.
            val locationCheckFlowStateWhenRedrew = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                restoredState.getSerializable(KEY_APP_START_FLOW_LOCATION_CHECK_STATE, Flow.AppStart.State::class.java)
            } else {
                @Suppress("DEPRECATION")
                restoredState.getSerializable(KEY_APP_START_FLOW_LOCATION_CHECK_STATE) as? Flow.AppStart.State
            } ?: error("Required value was null.")

            isLocationRestoredFromSaveInstance = true
        }

        // handle location access
        locationAccessResolutionHelper = LocationAccessResolutionHelper(
            stateMachineInfoFactory = LocationAccessResolutionStateMachineInfo.Factory(
                listenerFactory = LocationAccessResolutionStateMachineListener.Factory(
                    permissionUtils = getPermissionUtils(),
                    callbacks = locationAccessResolutionHelperStateMachineCallbacks,
                    savedInstanceState = savedInstanceState
                ),
                savedInstanceState = savedInstanceState
            )
        )

        // configure the map
        mapView.mapboxMap.also { mapboxMap ->
            mapboxMap.setCameraPosition(cameraCenterPoint, cameraZoom, cameraBearing)
            mapboxMap.setZoomBounds(ZoomLevel.MIN, ZoomLevel.MAX)

            // The Mapbox compass is off because binding.compassButton is bound to the map instead.
            mapView.scalebar.isEnabled = false
            mapView.compass.isEnabled = false

            mapView.gestures.run {
                isPitchEnabled = true
                // Drags shorter than this dimension do not start a move gesture.
                gesturesManager.moveGestureDetector.moveThreshold = dimen(R.dimen.map_move_gesture_threshold)
            }

            // Everything that needs the loaded style is built in this callback. Its order matters:
            // pinManager must exist before the click listener can run, and START is consumed last,
            // after the map is emitted and observeViewState has started.
            mapboxMap.loadStyle(MapStyleBuilderFactory.create(this)) { style ->
                val isLocationPermissionGranted = getPermissionUtils().hasPermissions(this, LOCATION_PERMISSIONS)

                getAnalyticsService().addAction(
                    AnalyticsEvent.DebugEvent(
                        mapOf(
                            "method" to "mapboxMap.loadStyle",
                            "reason" to "After loading Style with location granted = $isLocationPermissionGranted"
                        )
                    )
                )

                // Permission is checked when the style finishes loading, not when onCreate starts.
                if (!isLocationPermissionGranted) {
                    // without the location permission show the map on the default location
                    moveToDefaultCameraPosition(mapboxMap = mapboxMap)
                    enableMapInteraction()

                    getAnalyticsService().addAction(
                        AnalyticsEvent.DebugEvent(
                            mapOf(
                                "method" to "mapboxMap.loadStyle",
                                "reason" to "No Location permission. Lets enable the map on the default location"
                            )
                        )
                    )
                } else {
                    useLatestLocationToEnableMap()
                }

                // The click listener below is registered after this assignment, so pinManager is
                // non-null whenever it reads pinManager.
                pinManager = GroupedPinManagerFactory().createManager(context = this, mapboxMapStyle = style)

                // Every path returns true, so the click is always consumed here. While location
                // access is being resolved it is consumed without notifying the search flow.
                mapboxMap.addOnMapClickListener { point ->
                    // map clicks are ignored while the location access is being resolved
                    if (!isNotResolvingLocationAccess()) {
                        // we return true to prevent processing search flow close
                        return@addOnMapClickListener true
                    }

                    searchFlow.handleMapClicked()

                    // Handle bay pin and zone polygon clicks
                    val isBayView = getViewModel().mapViewTypeState.value!!.isBayContent()

                    // Get both cluster and individual pin layers
                    val layersToQuery = if (isBayView) {
                        // For each pin layer id, the matching cluster layer is assumed to share
                        // its id plus "-cluster". For example, "x" also queries "x-cluster". The
                        // visible bay layers are appended as well.
                        PinGroup.values().let { groups ->
                            val pinsAndClusters = pinManager!!.layerIdsByGroups(*groups)
                            // Add corresponding cluster layer IDs
                            val clusters = pinsAndClusters.map { "$it-cluster" }
                            pinsAndClusters + clusters + visibleBayLayerIds(mapboxMap)
                        }
                    } else {
                        // Zone view (Non-Bay): only query polygon layers
                        arrayOf(
                            "zone_polygon_standard_parking_layer_id",
                            "zone_polygon_resident_parking_layer_id",
                            "zone_polygon_yellow_line_parking_layer_id"
                        )
                    }

                    // Converts the clicked coordinate to the screen pixel used by both feature
                    // queries.
                    val screenCoordinate = mapboxMap.pixelForCoordinate(point)

                    // Query both cluster and individual pin layers
                    val options = RenderedQueryOptions(layersToQuery.toList(), null)
                    // Two queries run. The first, at the exact click pixel, keeps only Point and
                    // Polygon features, and it is null when the query fails. The second queries a
                    // square centred on the click. For a 40 px clickable area size, half is 20, so
                    // a click at (100, 200) queries (80, 180) to (120, 220).
                    mapboxMap.queryRenderedFeatures(RenderedQueryGeometry.valueOf(screenCoordinate), options) { mapFeaturesExpected ->
                        // Store point and polygon features of the clicked point
                        val polygonFeatures = mapFeaturesExpected.value
                            ?.map { it.feature }
                            ?.filter { it.geometry() is Point || it.geometry() is Polygon }

                        // Query small area around clicked point for actual bay pins
                        val size = dimenAsPx(R.dimen.bay_pin_clickable_area_size) / 2
                        val minCoordinate = ScreenCoordinate(screenCoordinate.x - size, screenCoordinate.y - size)
                        val maxCoordinate = ScreenCoordinate(screenCoordinate.x + size, screenCoordinate.y + size)

                        mapboxMap.queryRenderedFeatures(
                            RenderedQueryGeometry.valueOf(ScreenBox(minCoordinate, maxCoordinate)),
                            options
                        ) { bayCheckExpected ->
                            handleBayPinQueryResult(polygonFeatures, mapboxMap, point, size, this, bayCheckExpected)
                        }
                    }
                    // we return true to prevent processing any event after this click event
                    return@addOnMapClickListener true
                }

                selectedPlaceMarkerHelper = SelectedPlaceMarkerHelper(mapView)

                ensureLocationComponentActivated()

                // The map is emitted only after pinManager and selectedPlaceMarkerHelper exist, so
                // subscribers can rely on both.
                mapboxMapBehaviorSubject.onNext(mapboxMap)
                observeViewState()

                // inform state machine about map initialization to be able to get the current location
                appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.START)
            }

            with(binding.compassButton) {
                // the custom compass view is used instead of the disabled Mapbox compass
                bindToMap(mapView, mapboxMap, visibleMapAreaCenterPointProvider)
            }

            // This runs on every camera change, including each animation frame, so the work here
            // repeats often.
            mapboxMap.addOnCameraChangeListener {
                perspective2D3DHelper.updatedCameraState(cameraState = mapboxMap.cameraState)

                if (shouldShowZoneViewReminder(mapboxMap)) {
                    tooltipReminderHelper.showZoneViewReminderTooltip(binding.mainTabLayout)
                } else {
                    tooltipReminderHelper.hideZoneViewReminderTooltip()
                }

                bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()

                if (IS_INHOUSE_BUILD) {
                    // Shows the zoom with two decimals, for example 15.678 as "15.68 ZOOM".
                    binding.debugZoomLevel.text = String.format("%.2f ZOOM", mapboxMap.cameraState.zoom)
                }

                // A CameraChange is reported only when no user animation is running. Intermediate
                // frames just notify onCameraAnimationAction.
                if (!mapboxMap.isUserAnimationInProgress) {
                    val cameraState = mapboxMap.cameraState
                    val center = cameraState.center
                    val zoom = cameraState.zoom
                    getViewModel().onCameraAnimationStopped(
                        CameraChange(
                            zoom = zoom,
                            centerPoint = center,
                            bounds = mapboxMap.coordinateBoundsForCamera(mapboxMap.cameraState.toCameraOptions()),
                            selectEntityAfterCameraMove = selectEntityAfterCameraMove,
                            mapViewType = getViewModel().mapViewTypeState.value!!,
                            selectEntityAfterCameraMoveTriggeredByUser = cameraMoveTriggeredBySelectPin
                        )
                    )
                    // A pending selection survives further camera changes only while the move was
                    // started by selecting a pin. Otherwise it is reported once and dropped.
                    if (!cameraMoveTriggeredBySelectPin) {
                        selectEntityAfterCameraMove = null
                    }
                } else {
                    getViewModel().onCameraAnimationAction()
                }

                if (shouldClearBay()) {
                    getViewModel().clearBaySelection()
                }
            }

            mapboxMap.addOnMoveListener(object : OnMoveListener {

                // Returning false lets Mapbox keep panning the map. Any drag marks the following
                // updates as not coming from search.
                override fun onMove(detector: MoveGestureDetector): Boolean {
                    getViewModel().flagUpdateComesFromSearch = false

                    return false
                }

                override fun onMoveEnd(detector: MoveGestureDetector) {
                    getViewModel().lastUserActionRelay.onNext(UserActionType.panMap)
                }

                // Starting a drag clears the bay selection and turns off automatic zone selection
                // before the pan is recorded.
                override fun onMoveBegin(detector: MoveGestureDetector) {
                    getViewModel().clearBaySelection()
                    getAnalyticsService().addAction(
                        AnalyticsEvent.CTA(AnalyticsButtonNames.MoveMap())
                    )

                    autoSelectZone = false
                }
            })
        }

        binding.clearSearchIcon.setOnClickListener { view ->
            onActionViewClicked(view)
            clearSearchQuery()

            // The search flow opens only when no location access resolution is in progress; the
            // query is cleared either way.
            if (isNotResolvingLocationAccess()) {
                searchFlow.handleSearchDestinationClicked()
            }
        }

        binding.searchQueryContainer.setSafeClickListener {
            onActionViewClicked(it)

            if (isNotResolvingLocationAccess()) {
                searchFlow.handleSearchDestinationClicked()
            }
        }

        // This is a first init only when there is neither a saved state nor a restart bundle.
        getViewModel().onInitState(isFirstInit = restoredState == null)
        binding.currentLocationButton.setOnClickListener {
            if (isNotResolvingLocationAccess()) {
                locationAccessResolutionHelper.ensureLocationAccess(
                    context = LocationAccessResolutionContext.MoveToCurrentLocation()
                )
            }
        }

        searchFlow.initialize()

        initMainTab()

        if (IS_INHOUSE_BUILD) {
            // Emits only once both selectors have produced a value. The subscription is disposed
            // when the activity is destroyed.
            val disposable =
                Observables.combineLatest(
                    indexEnvironmentRepository.currentEnvironmentSelector,
                    indexEnvironmentRepository.currentIndexSelector
                )
                    .map { Optional.of("${it.first} - ${it.second}") }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { index ->
                        if (index.isPresent) {
                            binding.selectedEnvironmentIndex.text = index.get()
                            binding.selectedEnvironmentIndex.visibility = View.VISIBLE
                        } else {
                            binding.selectedEnvironmentIndex.visibility = View.GONE
                        }
                    }

            disposeOnDestroy(disposable)
        }

        // This is a one-shot listener removed after the first layout pass, so later changes in app
        // bar height do not move the bays list.
        binding.appBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.baysListContainer.updateLayoutParams<FrameLayout.LayoutParams> {
                    // keep the bays list below the app bar
                    this.topMargin = binding.appBar.measuredHeight
                }
                binding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // When login is requested on start, the deeplink in this intent is not handled.
        if (intent.getBooleanExtra("show_login_on_start", false)) {
            login()
        } else {
            handleDeeplinkAction(intent)
        }

        initBrazeContentCards()
        UIUtils.applyCircularRevealIfNeeded(
            activity = this,
            bundle = savedInstanceState,
            binding = binding,
            color = R.color.white,
            animationEndedCallback = { getViewModel().onStartAnimationFinished() }
        )

        setObserverForDialogAnimations()

        getViewModel().loadGooglePayState(activity = this)

        // Registered on the application context with RECEIVER_NOT_EXPORTED, so other apps cannot
        // deliver broadcasts to this receiver.
        ContextCompat.registerReceiver(
            applicationContext,
            navigationAndFollowMeHandler.broadcastReceiver,
            navigationAndFollowMeHandler.broadcastReceiverIntentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Bundle key under which the app-start location check state is read from a restored state.
     */
    companion object {
        private const val KEY_APP_START_FLOW_LOCATION_CHECK_STATE: String =
            "app_start_flow_location_check_state"
    }
}

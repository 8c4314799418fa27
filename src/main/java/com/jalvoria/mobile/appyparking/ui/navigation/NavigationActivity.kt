/*
 * Runs turn-by-turn driving guidance on a map toward a parking spot or searched place, using the
 * origin, destination and waypoints passed in the launching intent. onCreate reads the extras,
 * builds the map, camera and pins, and registers route, location and progress observers on a
 * shared MapboxNavigation instance. It then renders whichever state the view model emits.
 * FirstOverview shows the route summary with a passive trip session. Navigation hides that
 * summary, restarts the session with a foreground service, and follows the driver with maneuver
 * banners and voice prompts. The session's STOPPED state, the exit buttons and onDestroy end the
 * screen.
 */
package com.jalvoria.mobile.appyparking.ui.navigation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionSet
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.animateSlideInOutVisibility
import com.jalvoria.mobile.appyparking.core.util.fadeVisible
import com.jalvoria.mobile.appyparking.core.util.getString
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ActivityNavigateBinding
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.custom.CustomTimeRemainingFormatter
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import com.mapbox.navigation.ui.maneuver.api.MapboxManeuverApi
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationBasicGesturesHandler
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowView
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineColorResources
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineResources
import com.mapbox.navigation.ui.tripprogress.api.MapboxTripProgressApi
import com.mapbox.navigation.ui.tripprogress.model.DistanceRemainingFormatter
import com.mapbox.navigation.ui.tripprogress.model.EstimatedTimeToArrivalFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateFormatter
import com.mapbox.navigation.ui.tripprogress.model.TripProgressUpdateValue
import com.mapbox.navigation.ui.voice.api.MapboxSpeechApi
import com.mapbox.navigation.ui.voice.api.MapboxVoiceInstructionsPlayer
import com.mapbox.navigation.ui.voice.model.SpeechVolume
import java.util.Locale
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import timber.log.Timber

@Deprecated(message = "This can be removed since we introduced 3rd party navigation")
class NavigationActivity : BaseActivity() {
    enum class SmartDrivingType { CURRENT_LOCATION, NEAR_DESTINATION, SPECIFIC_BAY }

    private lateinit var binding: ActivityNavigateBinding
    private val viewModel: NavigationViewModel by viewModel()
    /**
     * Feeds the NavigationCamera with camera frames. Location, route and progress updates must
     * each be followed by evaluate() before the camera sees them.
     */
    private lateinit var viewportDataSource: MapboxNavigationViewportDataSource
    private lateinit var navigationCamera: NavigationCamera
    /**
     * Lazy, so the annotation plugin is only fetched once mapView has been assigned in onCreate.
     */
    private val annotationPlugin: AnnotationPlugin by lazy { mapView.annotations }

    private val mapboxAccessToken: String by inject(named("mapbox_access_token"))

    /**
     * Created on the first pin added by addAnnotations. All pins on this screen live in this one
     * manager.
     */
    private val annotationManager: PointAnnotationManager by lazy { annotationPlugin.createPointAnnotationManager() }

    private lateinit var mapView: MapView

    private lateinit var mapboxMap: MapboxMap

    private lateinit var directionResponse: DirectionsResponse
    /**
     * Set from the ROUTE_ORIGIN extra in onCreate and overwritten by every raw location update.
     * The style-loaded callback reads it to centre the camera.
     */
    private lateinit var currentLocation: Point
    /**
     * Null when the intent carries no ROUTE_DESTINATION extra. It is passed to the view model as
     * is.
     */
    private var destination: NavParkingEntity? = null
    private lateinit var waypoints: ArrayList<NavParkingEntityParcelable>
    private var searchDestination: PlaceData? = null

    private var bearing: Double = 0.0

    /**
     * The first access, from initPuck, wires the puck to navigationLocationProvider, attaches the
     * traveled-line listener and turns the puck on. onDestroy reaches the same instance to detach
     * the listener.
     */
    private val locationComponent: LocationComponentPlugin by lazy {
        mapView.location.apply {
            setLocationProvider(navigationLocationProvider)
            addOnIndicatorPositionChangedListener(
                onPositionChangedListener
            )
            this.enabled = true
        }
    }

    private val voiceInstructionsPlayer: MapboxVoiceInstructionsPlayer by lazy {
        MapboxVoiceInstructionsPlayer(
            this,
            mapboxAccessToken,
            Locale.getDefault().language
        )
    }
    /**
     * The initializer does not run the setter, so icon and volume only change once a value is
     * assigned. That happens in renderNavigationMode and on the sound button. Muting sets the
     * volume to 0 rather than stopping playback.
     */
    private var isVoiceInstructionsMuted = false
        set(value) {
            field = value
            if (value) {
                binding.soundButton.setImageResource(R.drawable.ic_navigation_audio_mute)
                voiceInstructionsPlayer.volume(SpeechVolume(0f))
            } else {
                binding.soundButton.setImageResource(R.drawable.ic_navigation_audio)
                voiceInstructionsPlayer.volume(SpeechVolume(1f))
            }
        }
    private val speechApi: MapboxSpeechApi by lazy {
        MapboxSpeechApi(this, mapboxAccessToken, Locale.getDefault().language)
    }

    /**
     * Reuses the process-wide instance if one already exists, so every screen shares one
     * navigation session. Otherwise it builds one with the injected access token.
     */
    private val mapboxNavigation: MapboxNavigation by lazy {
        if (MapboxNavigationProvider.isCreated()) {
            MapboxNavigationProvider.retrieve()
        } else {
            val options =
                NavigationOptions.Builder(this).accessToken(
                    mapboxAccessToken
                ).build()
            MapboxNavigationProvider.create(options)
        }
    }

    /**
     * EdgeInsets order is top, left, bottom, right. Following mode keeps 250dp clear at the top
     * and 180dp at the bottom, with no side padding.
     */
    private val followingPadding: EdgeInsets by lazy {
        EdgeInsets(
            UIUtils.dpToPx(250f, resources).toDouble(),
            0.0,
            UIUtils.dpToPx(180f, resources).toDouble(),
            0.0
        )
    }

    /**
     * Distances in the trip progress and maneuver views are formatted in imperial units.
     */
    private val formatterOptions: DistanceFormatterOptions by lazy {
        DistanceFormatterOptions.Builder(applicationContext).apply {
            unitType(UnitType.IMPERIAL)
        }.build()
    }

    /**
     * A stopped session closes the screen. That is why both render methods unregister this
     * observer before they stop or start the session and register it again afterwards.
     */
    private val tripSectionObserver = TripSessionStateObserver {
        if (it == TripSessionState.STOPPED) finishWithAnimation()
    }

    /**
     * Combines the imperial distance formatter, a custom remaining-time formatter and the ETA
     * formatter. renderTripOverView relies on this when it formats the three labels.
     */
    private val tripProgressFormatter: TripProgressUpdateFormatter by lazy {
        TripProgressUpdateFormatter.Builder(this)
            .distanceRemainingFormatter(DistanceRemainingFormatter(formatterOptions))
            .timeRemainingFormatter(CustomTimeRemainingFormatter(this))
            .estimatedTimeToArrivalFormatter(EstimatedTimeToArrivalFormatter(this))
            .build()
    }

    private val tripProgressApi: MapboxTripProgressApi by lazy {
        MapboxTripProgressApi(tripProgressFormatter)
    }

    private val maneuverApi: MapboxManeuverApi by lazy {
        MapboxManeuverApi(MapboxDistanceFormatter(formatterOptions))
    }

    private val navigationLocationProvider: NavigationLocationProvider by lazy {
        NavigationLocationProvider()
    }

    private val routeLineResources: RouteLineResources by lazy {
        RouteLineResources.Builder()
            .routeLineColorResources(
                RouteLineColorResources.Builder()
                    .routeDefaultColor(ContextCompat.getColor(this, R.color.route_line_color))
                    .routeCasingColor(ContextCompat.getColor(this, R.color.white))
                    .routeLineTraveledColor(ContextCompat.getColor(this, R.color.traveled_line_color))
                    .build()
            )
            .build()
    }

    /**
     * A vanishing route line greys out the part already driven. The line is drawn below the
     * "road-label" layer, so street names stay on top.
     */
    private val routeLineOptions: MapboxRouteLineOptions by lazy {
        MapboxRouteLineOptions.Builder(this)
            .withVanishingRouteLineEnabled(true)
            .withRouteLineResources(routeLineResources)
            .withRouteLineBelowLayerId("road-label")
            .build()
    }

    private val routeLineView: MapboxRouteLineView by lazy {
        MapboxRouteLineView(routeLineOptions)
    }

    private val routeLineApi: MapboxRouteLineApi by lazy {
        MapboxRouteLineApi(routeLineOptions)
    }

    /**
     * On each puck move, the part of the route behind the puck gets the traveled colour. Nothing
     * is drawn until the style has loaded, because getStyle() is null before then.
     */
    private val onPositionChangedListener = OnIndicatorPositionChangedListener { point ->
        routeLineApi.updateTraveledRouteLine(point).also {
            mapboxMap.getStyle()?.let { style -> routeLineView.renderRouteLineUpdate(style, it) }
        }
    }

    /**
     * Every route is drawn as a line. Only the first route drives the camera framing, and an empty
     * route list clears the lines without touching the viewport.
     */
    private val routesObserver = RoutesObserver {
        val lines = it.routes.map { RouteLine(it, null) }
        routeLineApi.setRoutes(lines) { value ->
            mapboxMap.getStyle()?.let { style -> routeLineView.renderRouteDrawData(style, value) }
        }

        // update the viewport data source when a route is available
        it.routes.firstOrNull()?.let { route ->
            viewportDataSource.onRouteChanged(route)
            viewportDataSource.evaluate()
        }
    }

    private val locationObserver = object : LocationObserver {
        // Lets the first matched location switch the camera to overview instantly. Later updates
        // only move the puck and the viewport.
        var firstLocationUpdateReceived = false

        override fun onNewRawLocation(rawLocation: Location) {
            // Keeps the unmatched GPS fix as the current location. The map-matched fix is used
            // only for the puck and camera below.
            currentLocation = rawLocation.toPoint()
        }

        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            val enhancedLocation = locationMatcherResult.enhancedLocation
            // Key points let the provider animate the puck through the intermediate positions of
            // the match.
            navigationLocationProvider.changePosition(
                location = enhancedLocation,
                keyPoints = locationMatcherResult.keyPoints,
            )

            viewportDataSource.onLocationChanged(enhancedLocation)
            viewportDataSource.evaluate()

            if (!firstLocationUpdateReceived) {
                firstLocationUpdateReceived = true
                navigationCamera.requestNavigationCameraToOverview(
                    stateTransitionOptions = NavigationCameraTransitionOptions.Builder()
                        .maxDuration(0) // instant transition
                        .build()
                )
            }
        }
    }

    private val routeArrowOptions: RouteArrowOptions by lazy {
        RouteArrowOptions.Builder(this)
            .withArrowColor(ContextCompat.getColor(this, R.color.route_arrow_color))
            .build()
    }
    private val routeArrowApi: MapboxRouteArrowApi by lazy { MapboxRouteArrowApi() }
    private val routeArrowView: MapboxRouteArrowView by lazy {
        MapboxRouteArrowView(routeArrowOptions)
    }
    /**
     * Camera framing follows route progress only in Navigation state, so the first overview keeps
     * its overall view of the route. The route line, maneuver arrow and trip progress views update
     * in both states.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->
        if (viewModel.state.value is NavigationState.Navigation) {
            // update the camera position to account for the new route progress
            viewportDataSource.onRouteProgressChanged(routeProgress)
            viewportDataSource.evaluate()
        }

        // update the main route line
        routeLineApi.updateWithRouteProgress(routeProgress) { result ->
            mapboxMap.getStyle()?.let { style ->
                routeLineView.renderRouteLineUpdate(style, result)
            }
        }

        // Computed every update, but drawn only when the style is loaded.
        val arrowUpdate = routeArrowApi.addUpcomingManeuverArrow(routeProgress)
        mapboxMap.getStyle()?.let {
            routeArrowView.renderManeuverUpdate(it, arrowUpdate)
        }

        // update top banner maneuver instructions
        val maneuvers = maneuverApi.getManeuvers(routeProgress)

        // The same progress value fills both the trip overview labels and the in-drive progress
        // view. renderTripOverView ignores it while the overview is hidden.
        val tripProgress = tripProgressApi.getTripProgress(routeProgress)
        renderTripOverView(tripProgress)
        binding.tripProgressView.render(tripProgress)

        // Maneuvers arrive as a value-or-error result. On error the banner keeps its last
        // maneuvers.
        if (maneuvers.isValue) {
            binding.maneuverView.renderManeuvers(maneuvers)
        }
    }
    private val voiceInstructionsObserver = VoiceInstructionsObserver {
        // An error from the speech service still carries a fallback announcement for on-device
        // text-to-speech. Either way the generated announcement is cleaned up once it has played.
        speechApi.generate(it) { expected ->
            expected.fold(
                { error ->
                    // play the instruction via fallback text-to-speech engine
                    voiceInstructionsPlayer.play(error.fallback) {
                        speechApi.clean(it)
                    }
                },
                { value ->
                    // play the sound file from the external generator
                    voiceInstructionsPlayer.play(value.announcement) {
                        speechApi.clean(it)
                    }
                },
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNavigateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.apply {
            // checkNotNull throws IllegalStateException when the origin extra is missing or not a
            // Point. The screen cannot start without a location to centre on.
            currentLocation = checkNotNull(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getSerializableExtra(ROUTE_ORIGIN, Point::class.java)
                } else {
                    @Suppress("DEPRECATION") (getSerializableExtra(ROUTE_ORIGIN) as? Point)
                }
            )
            destination = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelableExtra(ROUTE_DESTINATION, NavParkingEntity::class.java)
            } else {
                @Suppress("DEPRECATION") (getParcelableExtra<Parcelable>(ROUTE_DESTINATION) as? NavParkingEntity)
            }
            // A missing waypoint list becomes an empty list, so addAnnotations and the view model
            // never get null.
            waypoints = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelableArrayListExtra(
                    ROUTE_WAYPOINTS,
                    NavParkingEntityParcelable::class.java
                )
            } else {
                @Suppress("DEPRECATION") (getParcelableArrayListExtra(ROUTE_WAYPOINTS))
            } ?: arrayListOf()
            bearing = getDoubleExtra(LOCATION_BEARING, 0.0)
            searchDestination = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelableExtra(SEARCH_DESTINATION, PlaceData::class.java)
            } else {
                @Suppress("DEPRECATION") (getParcelableExtra<Parcelable>(SEARCH_DESTINATION) as? PlaceData)
            }
        }
        // Order matters here. The puck and camera must exist before the style callback calls
        // updateCamera. The waypoint-source listener must be in place before routes are set. The
        // observers in initNavigation need viewportDataSource and navigationCamera from
        // initCamera.
        mapView = binding.mapView
        mapboxMap = mapView.getMapboxMap()
        mapView.scalebar.enabled = false
        mapView.compass.enabled = false
        initPuck()
        initCamera()
        initStyle()
        removeDefaultWaypointMarkers()
        addAnnotations()
        initNavigation()
        setListeners()

        // The state observer is attached before startFirstOverView, so the first state the view
        // model publishes is rendered.
        viewModel.state.observe(this) {
            when (it) {
                is NavigationState.FirstOverview -> renderFirstOverviewMode(it)
                is NavigationState.Navigation -> renderNavigationMode(it)
                is NavigationState.Idle -> {}
            }
        }
        viewModel.startFirstOverView(
            this@NavigationActivity.waypoints,
            this@NavigationActivity.searchDestination,
            this@NavigationActivity.destination
        )
    }

    /**
     * The overview padding depends on view heights, which are only known after layout. The
     * one-shot global layout listener waits for that and removes itself on its first call.
     */
    private fun setRoutePaddingInFirstOverviewMode() {
        binding.tripOverview.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.tripOverview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val topPadding = UIUtils.dpToPx(30f, resources).toDouble()
                    val bottomPadding = UIUtils.dpToPx(30f, resources).toDouble()
                    val left = topPadding + binding.appbar.height
                    val right = bottomPadding + binding.tripOverview.height
                    // The arguments map, in EdgeInsets order, to top = 30dp plus app bar height,
                    // left = 30dp, bottom = 30dp plus trip overview height, right = 30dp. For
                    // example, at 3x density with a 168px app bar, the top inset is 90 + 168 =
                    // 258px.
                    viewportDataSource.overviewPadding = EdgeInsets(
                        left,
                        topPadding,
                        right,
                        bottomPadding
                    )
                    viewportDataSource.evaluate()
                }
            }
        )
    }

    private fun renderFirstOverviewMode(state: NavigationState.FirstOverview) {
        setRoutePaddingInFirstOverviewMode()
        window.statusBarColor = getColor(state.statusBarColor)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            state.isLightStatusBar

        binding.textStartLocation.text = state.startLocation.getString(this)
        binding.textDestinationLocation.text = state.destinationLocation.getString(this)

        // Unregistering first keeps any STOPPED event around the session start from closing the
        // screen. startTripSession(false) runs the session without a foreground service.
        mapboxNavigation.unregisterTripSessionStateObserver(tripSectionObserver)
        mapboxNavigation.startTripSession(false)
        mapboxNavigation.registerTripSessionStateObserver(tripSectionObserver)
    }

    private fun renderNavigationMode(state: NavigationState.Navigation) {
        setRoutePaddingInNavigationMode()
        // Status bar colours and the driving controls change only after the app bar and trip
        // overview have slid out, so the two sets of views never appear together.
        val listener = object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                window.statusBarColor = getColor(state.statusBarColor)
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                    state.isLightStatusBar
                binding.maneuverView.show()
                binding.tripProgressView.fadeVisible()
                binding.mapControls.fadeVisible()
            }
        }
        TransitionSet().addListener(listener).animateSlideInOutVisibility(
            topView = binding.appbar,
            bottomView = binding.tripOverview,
            visibility = View.GONE
        )

        // Assigning through the setter sets the unmuted icon and full volume at the start of every
        // drive.
        isVoiceInstructionsMuted = false
        mapboxNavigation.registerVoiceInstructionsObserver(voiceInstructionsObserver)
        // The observer comes off before stopTripSession, because that stop would otherwise report
        // STOPPED and finish the activity. The session then restarts with a foreground service for
        // active guidance.
        mapboxNavigation.unregisterTripSessionStateObserver(tripSectionObserver)
        mapboxNavigation.stopTripSession()
        mapboxNavigation.startTripSession(true)
        mapboxNavigation.registerTripSessionStateObserver(tripSectionObserver)
        navigationCamera.requestNavigationCameraToFollowing()
    }

    private fun setRoutePaddingInNavigationMode() {
        binding.tripProgressView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.tripProgressView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val topPadding = UIUtils.dpToPx(30f, resources).toDouble()
                    val bottomPadding = UIUtils.dpToPx(30f, resources).toDouble()
                    // In navigation mode, overview framing leaves room for the maneuver banner at
                    // the top and the trip progress view at the bottom, plus 30dp on every side.
                    val left = bottomPadding
                    val top = topPadding + binding.maneuverView.height
                    val right = bottomPadding
                    val bottom = topPadding + binding.tripProgressView.height
                    viewportDataSource.overviewPadding = EdgeInsets(top, left, bottom, right)
                    viewportDataSource.evaluate()
                }
            }
        )
    }

    /**
     * Removes the default waypoint marker source each time it loads, so only the custom pins from
     * addAnnotations mark the stops. The style check prevents touching a style that is not loaded
     * or has been torn down.
     */
    private fun removeDefaultWaypointMarkers() {
        mapboxMap.addOnSourceDataLoadedListener { eventData ->
            if (eventData.id == WAYPOINT_SOURCE_ID) {
                val style = mapboxMap.getStyle()
                if (style != null && style.isValid()) {
                    style.removeStyleSource(eventData.id)
                }
            }
        }
    }

    private fun initPuck() {
        locationComponent.locationPuck = LocationPuck2D(
            bearingImage = ContextCompat.getDrawable(this, R.drawable.navigation_puck_icon)
        )
    }

    /**
     * Eases the plain map camera, not the NavigationCamera, to the point at the same pitch and
     * zoom used for following mode.
     */
    private fun updateCamera(point: Point) {
        val mapAnimationOptions = MapAnimationOptions.Builder().build()
        val camera: CameraAnimationsPlugin = mapView.camera
        val options = CameraOptions.Builder()
            .center(point)
            .pitch(TILT)
            .zoom(ZOOM)
            .build()
        camera.easeTo(options, mapAnimationOptions)
    }

    private fun initCamera() {
        // The overrides fix following mode at TILT and ZOOM instead of values the data source
        // computes from the route.
        viewportDataSource = MapboxNavigationViewportDataSource(mapboxMap).apply {
            followingPitchPropertyOverride(TILT)
            followingZoomPropertyOverride(ZOOM)
        }
        navigationCamera = NavigationCamera(
            mapboxMap,
            mapView.camera,
            viewportDataSource
        )
        // Hooks camera animation lifecycle events into the navigation camera, so user map gestures
        // interact with its following and overview states.
        mapView.camera.addCameraAnimationsLifecycleListener(
            NavigationBasicGesturesHandler(navigationCamera)
        )
        viewportDataSource.followingPadding = followingPadding
        // The recenter button appears only when the camera is not following, and the overview
        // button only when it is not in overview. IDLE shows both.
        navigationCamera.registerNavigationCameraStateChangeObserver { navigationCameraState ->
            Timber.e(navigationCameraState.toString())
            when (navigationCameraState) {
                NavigationCameraState.TRANSITION_TO_FOLLOWING,
                NavigationCameraState.FOLLOWING -> {
                    binding.recenterBtn.hide()
                    binding.overviewBtn.show()
                }

                NavigationCameraState.TRANSITION_TO_OVERVIEW,
                NavigationCameraState.OVERVIEW -> {
                    binding.recenterBtn.show()
                    binding.overviewBtn.hide()
                }

                NavigationCameraState.IDLE -> {
                    binding.recenterBtn.show()
                    binding.overviewBtn.show()
                }
            }
        }
    }

    private fun setListeners() {
        binding.tripProgressView.exitButton.setOnClickListener { finishWithAnimation() }
        binding.soundButton.setOnClickListener {
            this@NavigationActivity.isVoiceInstructionsMuted = !isVoiceInstructionsMuted
        }
        binding.recenterBtn.setOnClickListener {
            navigationCamera.requestNavigationCameraToFollowing()
        }
        binding.overviewBtn.setOnClickListener {
            navigationCamera.requestNavigationCameraToOverview()
        }
        binding.navigationButton.setOnClickListener {
            finishWithAnimation()
        }
        binding.buttonStartNavigation.setOnClickListener {
            viewModel.startNavigation()
        }
    }

    /**
     * Pins are keyed by Point, so two entries at the same coordinate produce one pin. Waypoints
     * are written after the search destination, so a waypoint icon replaces the place pin at a
     * shared point.
     */
    private fun addAnnotations() = with(HashMap<Point, Int>()) {
        searchDestination?.let { place ->
            this[place.point] = R.drawable.pin_location
        }
        waypoints.forEach {
            // Entity types other than ON_STREET and CAR_PARK get no pin. Within each type, the
            // free or paid flag picks the icon.
            if (it.entity.entityType == MapEntityType.ON_STREET) {
                if (it.entity.isFreeParking) {
                    this[it.entity.location] = R.drawable.pin_on_street_parking_free
                } else {
                    this[it.entity.location] = R.drawable.pin_on_street_parking_paid
                }
            } else if (it.entity.entityType == MapEntityType.CAR_PARK) {
                if (it.entity.isFreeParking) {
                    this[it.entity.location] = R.drawable.pin_carpark_free
                } else {
                    this[it.entity.location] = R.drawable.pin_carpark_paid
                }
            }
        }
        this.forEach {
            createAnnotation(it.key, ContextCompat.getDrawable(this@NavigationActivity, it.value))
        }
    }

    private fun initStyle() {
        // The success callback runs once the style is ready, which is when the camera is eased to
        // the origin. Load failures are only logged.
        mapboxMap.loadStyleUri(
            "mapbox://styles/example-user/style-id-placeholder",
            { updateCamera(currentLocation) },
            object : OnMapLoadErrorListener {
                override fun onMapLoadError(eventData: MapLoadingErrorEventData) {
                    Timber.e(eventData.message)
                }
            }
        )
    }

    /**
     * Registers the route, location and progress observers on the shared navigation instance after
     * setting routes from directionResponse.
     */
    private fun initNavigation() {
        val route = directionResponse.routes()
        mapboxNavigation.apply {
            setRoutes(route)
            registerRoutesObserver(routesObserver)
            registerLocationObserver(locationObserver)
            registerRouteProgressObserver(routeProgressObserver)
        }
    }

    /**
     * Filling the labels only while the overview is visible skips this work during navigation. The
     * first progress update swaps the loading shimmer for the real values. Remaining time comes
     * from the current leg, while distance and ETA come from the whole trip value.
     */
    private fun renderTripOverView(result: TripProgressUpdateValue) {
        if (binding.tripOverview.visibility == View.VISIBLE) {
            binding.shimmerTimeDistanceArrive.hide()
            binding.textDrive.show()
            binding.textDistance.show()
            binding.textArrive.show()
            binding.textDistanceRemaining.text =
                result.formatter.getDistanceRemaining(result.distanceRemaining).toString()
            binding.textArrivalTime.text =
                result.formatter.getEstimatedTimeToArrival(result.estimatedTimeToArrival).toString()
            binding.textTimeRemaining.text =
                result.formatter.getTimeRemaining(result.currentLegTimeRemaining).toString()
        }
    }

    /**
     * No pin is created if the drawable could not be turned into a bitmap.
     */
    private fun createAnnotation(point: Point, drawable: Drawable?) {
        convertDrawableToBitmap(drawable)?.let { icon ->
            PointAnnotationOptions()
                .withPoint(point)
                .withIconImage(icon).let { annotationOptions ->
                    annotationManager.create(annotationOptions)
                }
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly. Any other drawable is copied through its
     * constant state and rendered at its intrinsic size, so a 24x24 drawable yields a 24x24
     * ARGB_8888 bitmap. It returns null for a null drawable or one without constant state.
     */
    private fun convertDrawableToBitmap(sourceDrawable: Drawable?): Bitmap? {
        if (sourceDrawable == null) {
            return null
        }
        return if (sourceDrawable is BitmapDrawable) {
            sourceDrawable.bitmap
        } else {
            // copying drawable object to not manipulate on the same
            // reference
            val constantState = sourceDrawable.constantState ?: return null
            val drawable = constantState.newDrawable().mutate()
            val bitmap: Bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    private fun finishWithAnimation() {
        // overridePendingTransition has to follow finish() to replace the default exit animation
        // with a fade-out.
        finish()
        overridePendingTransition(R.anim.act_transition_no_animation, R.anim.act_transition_fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached explicitly, and mapboxNavigation.onDestroy() tears down the
        // shared navigation instance.
        locationComponent.removeOnIndicatorPositionChangedListener(onPositionChangedListener)
        mapboxNavigation.onDestroy()
    }

    companion object {
        /**
         * TILT is the camera pitch in degrees and ZOOM the map zoom level, shared by updateCamera
         * and following mode.
         */
        const val TILT = 55.0
        const val ZOOM = 17.5
        /**
         * These extra keys must match those used by whichever screen launches this activity.
         */
        const val ROUTE_ORIGIN = "ROUTE_ORIGIN"
        const val LOCATION_BEARING = "LOCATION_BEARING"
        const val ROUTE_DESTINATION = "ROUTE_DESTINATION"
        const val ROUTE_WAYPOINTS = "ROUTE_WAYPOINTS"
        const val SEARCH_DESTINATION = "SEARCH_DESTINATION"
        /**
         * Source ID that removeDefaultWaypointMarkers watches for and deletes.
         */
        private const val WAYPOINT_SOURCE_ID = "mapbox-navigation-waypoint-source"
    }

    /**
     * Wraps a NavParkingEntity so a list of them can be sent as a parcelable ArrayList extra under
     * ROUTE_WAYPOINTS.
     */
    @Parcelize
    class NavParkingEntityParcelable(val entity: NavParkingEntity) : Parcelable
}

/*
 * Drives the main map screen: onCreate inflates the layout, builds the search-flow,
 * location-access, bottom-sheet, tab and navigation helpers, restores the camera from saved or
 * restart state, and configures the Mapbox map. When the map style finishes loading, the map is
 * published through mapboxMapBehaviorSubject and observeViewState subscribes to the view model's
 * LiveData and Rx streams, which render bay shapes, zones and pins and open other screens. Map
 * clicks, camera changes and pan gestures flow back into the view model, while results from the
 * search, time-window, filter, paywall and parking screens are fed into the search-flow state
 * machine. User actions are gated by isNotResolvingLocationAccess, which needs the app-start
 * location check to be DONE and no location-access resolution to be running. onSaveInstanceState
 * writes the camera, the app-start state and the helper states, while restartActivity carries only
 * the camera and app-start state forward to the next onCreate.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.PointF
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalvoria.mobile.appyparking.ACTIVITY_RECOGNITION_PERMISSIONS
import com.jalvoria.mobile.appyparking.DEFAULT_BEARING
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.ZoomLevelInterval
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionSharedPrefsUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.NoTopShadowOutlineProvider
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.Title
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.ViewFinder
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.combineWith
import com.jalvoria.mobile.appyparking.core.util.dimen
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.getSlideValue
import com.jalvoria.mobile.appyparking.core.util.getString
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.core.util.location.distanceToPolygonEdge
import com.jalvoria.mobile.appyparking.core.util.location.toAppyLatLng
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManager
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManagerFactory
import com.jalvoria.mobile.appyparking.core.util.map.MapStyleBuilderFactory
import com.jalvoria.mobile.appyparking.core.util.map.entityId
import com.jalvoria.mobile.appyparking.core.util.map.getCenterScreenCoordinate

import com.jalvoria.mobile.appyparking.core.util.map.getScreenBoxCoordinates
import com.jalvoria.mobile.appyparking.core.util.map.hasEntityId
import com.jalvoria.mobile.appyparking.core.util.map.isCluster
import com.jalvoria.mobile.appyparking.core.util.map.isInsideScreenBox
import com.jalvoria.mobile.appyparking.core.util.map.isSelectedPin
import com.jalvoria.mobile.appyparking.core.util.map.isSelectedZone
import com.jalvoria.mobile.appyparking.core.util.map.isZone
import com.jalvoria.mobile.appyparking.core.util.map.setCameraPosition
import com.jalvoria.mobile.appyparking.core.util.map.setZoomBounds
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.domain.model.FeedbackEmail
import com.jalvoria.mobile.appyparking.domain.model.GlobalConfiguration
import com.jalvoria.mobile.appyparking.domain.model.ShareApp
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutActivity
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountActivity
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusActivity
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionActivity
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.helpCenter.HelpCenterDrawerActivity
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListFragment
import com.jalvoria.mobile.appyparking.ui.main.baylist.FreemiumRestrictedListFragment
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import com.jalvoria.mobile.appyparking.ui.main.followme.createAppy2DPuck
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionStateMachineInfo
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionStateMachineListener
import com.jalvoria.mobile.appyparking.ui.main.location.LocationCheckUtils
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType
import com.jalvoria.mobile.appyparking.ui.main.mapper.RenderMapContent
import com.jalvoria.mobile.appyparking.ui.main.modals.WarningModalHelper
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import com.jalvoria.mobile.appyparking.ui.main.model.CameraChange
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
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
import com.jalvoria.mobile.appyparking.ui.marketing.AppyContentCardsActivity
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.navigation.model.MappableToNavParkingEntity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.jalvoria.mobile.appyparking.ui.parking.AnimationDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivity
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.braze.Braze
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.toCameraOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine
import java.lang.ref.WeakReference
import java.util.Optional
import java.util.concurrent.TimeUnit

/**
 * Main activity class - the main screen of the app with map and all related flows
 *
 * Hosts the map screen and receives permission, dialog, navigation drawer and location engine
 * callbacks through the interfaces it implements.
 *
 * Main map screen. It reacts to subscription status, bottom-sheet state and time-window changes
 * from the view model, and it hosts the navigation drawer.
 */
class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    /**
     * Keys and tuning values shared by the save, restart and restore paths. The STATE_KEY_*
     * entries are written by putMapData, both into the saved-instance bundle and into the bundle
     * that restartActivity attaches to its intent, and onCreate reads them back from whichever of
     * the two is present.
     */
    companion object {

        /**
         * Boolean intent extra set by restartActivity. When onCreate finds it true it calls
         * login() and skips handleDeeplinkAction for that launch.
         */
        private const val KEY_SHOW_LOGIN_ON_START = "show_login_on_start"

        /**
         * Request code of the start-flow permission request. onPermissionsGranted and
         * onPermissionsDenied compare against the literal 1, which equals this value, to send
         * results to handleStartFlowPermissionsResult instead of to the location resolution
         * helper.
         */
        private const val PERMISSIONS_START_FLOW_REQUEST_CODE = 1

        /**
         * Camera keys. The center is stored as a serializable Point and the zoom and bearing as
         * doubles; onCreate rejects a bundle without a center by throwing from error().
         */
        private const val STATE_KEY_BEARING = "bearing"
        private const val STATE_KEY_ZOOM = "zoom"
        private const val STATE_KEY_CENTER = "center"

        /**
         * Key of the nested Bundle that restartActivity puts into its relaunch intent; onCreate
         * reads it only when savedInstanceState is null.
         */
        private const val STATE_KEY_RESTART_ACTIVITY_BUNDLE = "restart_activity_bundle"

        /**
         * Key holding the app-start state machine's current state, written by putMapData; onCreate
         * requires it whenever a restored bundle exists and throws when it is absent.
         */
        private const val STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE = "app_start_flow_location_check_state"

        /**
         * Description key passed to setTemporaryNavigationHiddenceFlag. Zone view sets it to true
         * and bay view to false, so both calls toggle the same entry.
         */
        private const val TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC_ZOOM = "zoom"

        private const val FLOATING_BUTTON_COLLAPSED_ALPHA = 1F

        private const val FLOATING_BUTTON_SLIDE_ALPHA_MULTIPLIER = 2

        private const val FLOATING_BUTTON_EXPANDED_ALPHA = 0F

        private const val DRAWER_HEADER_INDEX = 0

        private const val WAIT_UNTIL_TRANSITION_SETTLES_MS = 500L

        /**
         * Int extra read in onNewIntent. A value of 1 is pushed as LOG_IN and 2 as LOG_OUT into
         * authenticationActionSubject; a missing extra reads as 0 and matches neither case.
         */
        private const val INTENT_AUTHENTICATION_ACTION = "authentication_action"
        private const val AUTHENTICATION_ACTION_LOGIN = 1
        private const val AUTHENTICATION_ACTION_LOGOUT = 2

        /**
         * Delay in milliseconds before openFeedbackEmail starts building the email; it is posted
         * to the main looper, so the drawer or screen in front can settle first.
         */
        private const val FEEDBACK_EMAIL_DELAY_IN_MILLIS: Long = 500

        /**
         * Bottom padding used by selectPin when panning to a bay that is not loaded yet, so the
         * pin is centered in the whole map rather than above the bottom sheet.
         */
        private const val NO_BOTTOM_PADDING = 0.0

        /**
         * Bundle key under which startNavigationActivity expects a NavParkingEntity parcelable.
         */
        private const val ROUTE_DESTINATION_KEY = "ROUTE_DESTINATION"
    }

    // VM is attached to the user session scope
    internal val viewModel: MainViewModel by userSessionScopedViewModel()

    // <editor-fold desc="Injects">
    private val locationEngine: LocationEngine by inject()
    /**
     * Exposed to the location-access callbacks and start-flow handlers, which ask it for
     * permission state and route permission results back through onRequestPermissionsResult.
     */
    internal val permissionUtils: PermissionUtils by inject()
    private val configurationRepository: ConfigurationRepository by inject()

    internal val analyticsService: AnalyticsService by inject()
    private val brazePlatform: Braze by inject()
    private val indexEnvironmentRepository: IndexEnvironmentRepository by inject()
    private val subscriptionFreePeriodFormatter: SubscriptionFreePeriodFormatter by inject()
    /**
     * Resolved from the user-session scope when the activity object is constructed, before
     * onCreate runs. onAuthenticationAction asks it which screen comes after a logout.
     */
    private val screenFlowManager: ScreenFlowManager =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    /**
     * Shared preferences that the location-access resolution callbacks read through
     * locationPermissionsSharedPrefs.
     */
    internal val locationPermissionsSharedPrefs: SharedPreferences by inject(
        named("location_permissions_shared_preferences")
    )
    /**
     * Holds the last seen subscription-purchased and premium-access flags.
     * trackIfSubscriptionCancelled and trackIfPremiumAccessLost compare them with the new status
     * before overwriting them.
     */
    private val defaultSharedPreferences: SharedPreferences by inject(
        named("default_shared_preferences")
    )
    // </editor-fold>

    lateinit var binding: ActivityMainBinding
    /**
     * Assigned in initBottomSheet. The launcher callbacks, camera listener and dialog callbacks
     * all use it, so none of them may run before onCreate reaches that call.
     */
    private lateinit var bottomSheetHelper: BottomSheetHelper
    /**
     * Assigned from R.id.mapView in onCreate; the later map setup, screen-box queries and location
     * component calls all depend on it.
     */
    private lateinit var mapView: MapView
    /**
     * Created in onCreate from savedInstanceState, so the search-flow state survives recreation,
     * and saved again in onSaveInstanceState. Every activity-result callback drives it, so reading
     * it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var searchFlow: SearchFlow.Info

    /**
     * A BehaviorSubject replays the latest map, so callers that subscribe after the map loads
     * still receive it.
     *
     * Receives the map once its style is loaded. Being a BehaviorSubject, it replays that map to
     * subscribers that arrive later.
     */
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()

    /**
     * Receives this activity as its CustomLocationEngineUpdates target. It is registered with the
     * location engine in ensureLocationComponentActivated and removed in onDestroy, so the same
     * instance must be used in both calls.
     */
    private val locationEngineCallback = CustomLocationEngineCallback(this)

    // Location provider seeded with the last known location
    private val customLocationProvider: CustomLocationProvider by lazy {
        // Lazy, so the first read happens after the view model exists. It starts from whatever
        // location lastKnownLocationSubject holds then, and updateLocation moves it on each new
        // fix.
        CustomLocationProvider(getLastKnownLocation())
    }

    // Location check flow FSM of the app start
    /**
     * A state machine instance to handle location access check in the application start flow.
     */
    lateinit var appStartFlowLocationCheckStateMachine:
        StateMachine<Flow.AppStart.Event, Flow.AppStart.State>

    /** Setting dialog launch request code */
    private var lastRequestCode: Int? = null

    /**
     * Kept as a field so that onResume and onPause add and remove the same observer instance on
     * outdatedTimeWindowUpdated.
     */
    private val outdatedTimeWindowObserver = Observer<TimeWindow> {
        showTimeWindowUpdatedDialog(it)
    }

    private val userSessionManager: UserSessionManager by inject()

    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage by inject()

    /**
     * Taken from the user-session scope when the activity is constructed; initialised with the
     * activity, view model and binding in onCreate.
     */
    private val parkingPreviewActionButtonHelper: ParkingPreviewActionButtonHelper =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    private val parkingPreviewGoogleStreetsHelper: ParkingPreviewGoogleStreetsHelper =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    /**
     * Shows the location header in PARKING_SESSION view and reports whether that header is already
     * visible.
     */
    private val parkingSessionHeaderHelper: ParkingSessionHeaderHelper = ParkingSessionHeaderHelper()
    /**
     * Reset to false whenever the user starts dragging the map.
     */
    // Whether a zone should be selected automatically
    private var autoSelectZone = true

    /**
     * Initialised in launchStartFlow, only after the view model signals that the start flow may
     * begin.
     */
    private val warningModalHelper: WarningModalHelper = WarningModalHelper()

    /**
     * A single SafeClickListener instance is kept so that mapFiltersDismissedSubject can call
     * resetDebounce on it after the filters dialog closes, letting the next tap open the dialog
     * again. updateMapFiltersButton installs it only when filters are not behind the paywall.
     */
    private val mapFiltersClickListener = SafeClickListener {
        onActionViewClicked(it)
        showMapFilters()
        viewModel.analyticsMapFiltersClicked()
    }

    /**
     * Launchers are registered in field initializers because AndroidX requires registration before
     * the activity reaches STARTED.
     */
    // Result of the parking session screen
    private val parkingSessionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            // The parking session started, so the search flow moves on to its post-session state.
            RESULT_OK -> {
                searchFlow.handleParkingSessionStarted()
            }

            // On cancel the bottom sheet returns to the choice drawer and the last user action is
            // reset to none, so any later logic keyed on that action no longer sees the earlier
            // one.
            RESULT_CANCELED -> {
                searchFlow.handleParkingSessionCancel()
                bottomSheetHelper.renderBottomSheet(BottomSheetContent.ChoiceDrawer())
                viewModel.lastUserActionRelay.onNext(UserActionType.none)
            }
            // Any other result code besides the three handled ones is ignored.
            2 -> {
                searchFlow.handleParkingSessionBack()
            }
            else -> {}
        }

        Timber.d("Active Session started = ${viewModel.currentActiveParkingSession}")
        // Runs after every result. With an active session, the map switches to
        // ACTIVE_PARKING_SESSION (old type BAY_VIEW), a mock click is pushed that observeViewState
        // forwards once to activeSessionButtonClickedRelay, and the bay selection is cleared;
        // without one the map goes back to BAY_VIEW.
        if (viewModel.currentActiveParkingSession != null) {
            renderMapViewTypeChanged(MapViewType.ACTIVE_PARKING_SESSION, MapViewType.BAY_VIEW, false)
            viewModel.activeSessionMockButtonClickedRelay.onNext(Unit)
            viewModel.clearBaySelection()
        } else {
            renderMapViewTypeChanged(MapViewType.BAY_VIEW, MapViewType.ACTIVE_PARKING_SESSION, false)
        }
    }

    /**
     * Handles the place search screen's result. An OK result must carry data, because checkNotNull
     * throws IllegalStateException otherwise; an OK result whose search-result extra is missing or
     * of another type does nothing at all.
     */
    val searchPlaceLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val intent = checkNotNull(result.data)

            val moveMapOnClose =
                intent.getBooleanExtra("extra-move-map-on-close", false)

            // From API 33 the typed getParcelableExtra is used; older releases read the untyped
            // extra and cast with as?, so a wrong type yields null instead of a
            // ClassCastException.
            val searchResult = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(
                    "extra-search-result",
                    PlaceSearchActivityResult::class.java
                )
            } else {
                intent.getParcelableExtra<Parcelable>("extra-search-result") as? PlaceSearchActivityResult
            }

            // The key is spelled exactly as openPlaceSearchRelay's handler writes it into the
            // launch intent; both spellings must stay identical or this flag always reads false.
            val updateFieldWithoutQueue =
                intent.getBooleanExtra("extra-udpate-field-without-queue", false)

            if (searchResult != null) {
                viewModel.lastUserActionRelay.onNext(UserActionType.selectSearch)

                autoSelectZone = true

                // The camera is moved only when the caller asked for it and the result is not a
                // direct field update. Example: moveMapOnClose true with updateFieldWithoutQueue
                // false gives moveMap true; true with true gives false.
                val place: SelectedPlace = SelectedPlace.fromSearchResult(
                    result = searchResult,
                    moveMap = moveMapOnClose && !updateFieldWithoutQueue
                )

                // Direct field update: the place is applied at once and the search flow is
                // cancelled, bypassing the queue; the labelled return skips the queued branches
                // below.
                if (updateFieldWithoutQueue) {
                    viewModel.onPlaceSelected(place)
                    viewModel.selectedPlaceState.value = place
                    searchFlow.handleCancel()
                    return@registerForActivityResult
                }

                // A place with no location only informs the search flow. Every other kind is
                // queued in queueSelectedPlaceState and applied later by flushQueuedSelectedPlace.
                if (place is SelectedPlace.NoLocation) {
                    searchFlow.handleSearchNearMyLocationNoLocation()
                } else if (place is SelectedPlace.CurrentLocation) {
                    // The current-location result is set synchronously with value= because
                    // flushQueuedSelectedPlace reads the queue on the very next line; postValue
                    // would not be visible yet.
                    searchFlow.handleSearchNearMyLocation()
                    viewModel.queueSelectedPlaceState.value = place
                    flushQueuedSelectedPlace()
                } else if (place is SelectedPlace.LocationCode) {
                    // The same extra is read again as the LocationCodePlace subtype so the search
                    // flow can receive it with startFromLocationCode set to true.
                    val locationCodePlace = if (Build.VERSION.SDK_INT >= 33) {
                        intent.getParcelableExtra(
                            "extra-search-result",
                            PlaceSearchActivityResult.LocationCodePlace::class.java
                        )
                    } else {
                        intent.getParcelableExtra<Parcelable>("extra-search-result") as? PlaceSearchActivityResult.LocationCodePlace
                    }
                    // postValue publishes on a later main-thread pass; this branch is not flushed
                    // here, so the delay is harmless. The place is applied when timeWindowLauncher
                    // gets RESULT_OK and calls flushQueuedSelectedPlace.
                    viewModel.queueSelectedPlaceState.postValue(place)

                    // The second argument tells the search flow whether a parking session is
                    // already active.
                    searchFlow.handleLocationCodeSelected(
                        locationCodePlace!!.copy(
                            startFromLocationCode = true
                        ),
                        viewModel.currentActiveParkingSession != null
                    )
                } else {
                    // A plain place is queued the same way and waits for the time-window result to
                    // flush it.
                    viewModel.queueSelectedPlaceState.postValue(place)
                    searchFlow.handleGotDestinationAddress()
                }
            }
        } else {
            // Any non-OK result, including a back press, tells the search flow that no destination
            // was chosen.
            searchFlow.handleBackFromSearchWithoutDestination()
        }
    }

    /**
     * On OK the drawer closes and the new filters are applied. FINALISE_INIT is consumed whatever
     * the result, so the app-start state machine advances even when the user backs out.
     */
    private val filtersLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.onFiltersApplied()
        }
        appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.FINALISE_INIT)
    }

    /**
     * The help center signals through a boolean ReportEmail extra that the support email should be
     * composed; a null intent or a false extra does nothing.
     */
    private val helpCenterLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            if (intent != null && intent.getBooleanExtra(
                    "ReportEmail", false
                )
            ) {
                viewModel.onDrawerState(DrawerStatus.CLICK_FEEDBACK)
                openSupportEmail()
            }
        }
    }

    /**
     * Returns from preferences opened from bay details. On OK the filters are applied while
     * keeping the selection, and in every case the bay from the info modal is selected again if it
     * has a point.
     */
    private val filtersWalkingDistanceUpdateLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.onFiltersAppliedKeepSelection()
        }
        // Reselect the pin of the bay shown in the info modal
        viewModel.onInfoModalClickedRelay.value?.let {
            it.entity.parkingEntity.point?.let { point: Point ->

                selectPin(it.entity.parkingEntity.entityId, point)
            }
        }
    }

    /**
     * Returning from the date-time screen. Only RESULT_OK applies the new window and flushes any
     * queued search place, so queued places wait until the user confirms a time window.
     */
    private val timeWindowLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Timber.d("timeWindowLauncher = ${result.resultCode} .. ${result.data}")

        when (result.resultCode) {
            RESULT_OK -> {
                viewModel.onTimeWindowUpdated()
                searchFlow.handleGotTimeWindowData()

                flushQueuedSelectedPlace()
            }

            // The date-time screen's own cancel code is kept apart from a plain back, and the
            // search flow reacts differently to each.
            TimeWindowActivity.CUSTOM_RESULT_CODE_CANCEL -> {
                searchFlow.handleCancelFromDateTimeScreen()
            }

            else -> {
                searchFlow.handleBackFromDateTimeScreen()
            }
        }
    }

    /**
     * The result code is ignored; any return from navigation advances the search flow.
     */
    private val navigationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        searchFlow.handleReturnedBackFromNavigationScreen()
    }

    /**
     * After a successful purchase the drawer closes and the subscription status reloads, which in
     * turn fires updateSubscriptionStatus through subscriptionStatusState.
     */
    private val paywallLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.loadSubscriptionStatus()
        }
    }

    // Return from the settings screen opened during location access resolution
    private val appSettingsAppLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The activity-result API carries no request codes, so the code saved by
        // startActivityForResult is read back here; if none was saved the result is dropped.
        lastRequestCode?.let {
            locationAccessResolutionHelper.handleOnActivityResult(it)
        }
    }

    /**
     * Injected with the view model, the activity and binding. The parameters are read on first
     * access, which is followMeHandler.init() in onCreate after binding is assigned; any earlier
     * access would hit the uninitialised binding.
     */
    internal val followMeHandler: FollowMeHandler by inject {
        parametersOf(viewModel, this, binding)
    }

    /**
     * Logs each app-start transition; the behaviour-carrying listener is
     * StartFlowLocationCheckStateMachineListener, added next to it in onCreate.
     */
    private val startFlowLocationCheckStateMachineListener =
        object : StateMachine.Listener<Flow.AppStart.State> {
            override fun onStateChanged(oldState: Flow.AppStart.State, newState: Flow.AppStart.State) {
                Timber.d("appStartFlowLocationCheck: $oldState -> $newState")
            }
        }

    /**
     * Bridge through which the location-access state machine listener reaches the activity:
     * showing dialogs, requesting permissions, launching settings and reporting success or
     * failure.
     */
    private val locationAccessResolutionHelperStateMachineCallbacks = object :
        LocationAccessResolutionStateMachineListener.Callbacks {

        override val locationPermissionsSharedPrefs get() = this@MainActivity.locationPermissionsSharedPrefs

        override fun showMissingLocationPermissionDialog(type: MissingLocationPermissionDialogFragment.Type) {
            val runnable = Runnable {
                MissingLocationPermissionDialogFragment.show(supportFragmentManager, type)
            }

            // The dialog is shown at once when the activity reports started; otherwise the show is
            // posted to the main looper so it runs on a later pass instead of during the state
            // change.
            if (this@MainActivity.started) {
                runnable.run()
            } else {
                // Not started yet - post to the main looper instead of showing right away
                Handler(this@MainActivity.mainLooper).post(runnable)
            }
        }

        // Results come back through onRequestPermissionsResult and then onPermissionsGranted or
        // onPermissionsDenied, which pass any code other than 1 to
        // locationAccessResolutionHelper.handlePermissionsResult.
        override fun requestLocationPermissions(requestCode: Int) {
            permissionUtils.requestPermissions(
                this@MainActivity,
                requestCode,
                LOCATION_PERMISSIONS
            )
        }

        override val context: AppCompatActivity get() = this@MainActivity

        override fun trackLocationPermissionEvent(statusType: LocationStatusType) {
            viewModel.locationPermission(statusType)
        }

        // Both a settings-resolution result and the unknown-location timeout are turned into
        // handleOnActivityResult with the same request code, so the helper re-checks state in
        // either case.
        override fun ensureLocationSettingsSatisfied(
            requestCode: Int,
            completeAction: () -> Unit
        ) {
            this@MainActivity.ensureLocationSettingsSatisfied(
                completeAction = completeAction,
                resultAction = {
                    locationAccessResolutionHelper.handleOnActivityResult(requestCode)
                },
                unknownLocationAction = {
                    locationAccessResolutionHelper.handleOnActivityResult(requestCode)
                }
            )
        }

        // The request code is stored because appSettingsAppLauncher's callback receives no request
        // code and must look it up in lastRequestCode.
        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            // Store for lookup
            lastRequestCode = requestCode

            appSettingsAppLauncher.launch(intent)
        }

        // Success is handled through doWithMapboxMap, so a success reported before the style loads
        // waits until the map is published and then runs once.
        override fun handleSuccess(resolutionContext: LocationAccessResolutionContext) {
            Timber.d("handleSuccess: $resolutionContext")
            doWithMapboxMap { mapboxMap ->
                Timber.d("handleSuccess: $resolutionContext, map = $mapboxMap")
                LocationResolutionSuccessHandler(this@MainActivity, resolutionContext).invoke(mapboxMap)
            }

        }

        // Every failure shows the long toast. Only MoveToCurrentLocation and SearchFlow also
        // notify the search flow; the navigation, current-location search and follow-me contexts
        // end with the toast.
        override fun handleFailure(resolutionContext: LocationAccessResolutionContext) {
            Timber.d("handleFailure: $resolutionContext")
            toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
            when (resolutionContext) {
                is LocationAccessResolutionContext.MoveToCurrentLocation -> {
                    searchFlow.handleInitialLocationAccessResolutionFailed()
                }
                is LocationAccessResolutionContext.NavigateToParking,
                is LocationAccessResolutionContext.NavigateToParkingWithEntity -> {
                }
                is LocationAccessResolutionContext.SearchFlow -> {
                    searchFlow.handleInitialLocationAccessResolutionFailed()
                }
                LocationAccessResolutionContext.SearchForCurrentLocation -> {
                }
                LocationAccessResolutionContext.StartFollowMeMode -> {
                }
            }
        }
    }

    /**
     * Instance of [CustomCompassView.VisibleMapAreaCenterPointProvider] used for orientation of compass.
     */
    // Center of the map area that is not covered by the bottom sheet
    private val visibleMapAreaCenterPointProvider =
        object : CustomCompassView.VisibleMapAreaCenterPointProvider {
            // Example: a 1080 by 2000 map with a 600 px high bottom sheet gives the point (540,
            // 700), the middle of the uncovered area. A hidden sheet gives an empty rect of height
            // 0, and the center is the map's own center.
            override val visibleMapAreaCenterPoint: PointF get() {
                val bottomSheetRect = Rect()
                binding.viewBottomSheet.root.getGlobalVisibleRect(bottomSheetRect)

                val mapCenterX = binding.mapView.width / 2f
                val mapCenterY =
                    (binding.mapView.height - bottomSheetRect.height()) / 2f
                return PointF(mapCenterX, mapCenterY)
            }
        }

    /**
     * Entity id to select once the camera settles. selectPin sets it before panning to an unloaded
     * bay, and the camera listener passes it on in CameraChange and clears it only after a move
     * not caused by pin selection.
     */
    private var selectEntityAfterCameraMove: String? = null

    /**
     * True while a camera move was started by selecting a pin. panToSelectedFeature sets it;
     * shouldClearBay uses it so such a move does not clear the bay it is showing.
     */
    var cameraMoveTriggeredBySelectPin = false

    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper

    private lateinit var standardDialogCallbacks
: MainActivityStandardDialogCallbacks

    /**
     * Created once the map style is loaded.
     */
    private var pinManager: GroupedPinManager? = null

    /**
     * Null until the map style loads, so place changes handled earlier skip setting or clearing
     * the marker through the safe calls.
     */
    private var selectedPlaceMarkerHelper: SelectedPlaceMarkerHelper? = null

    /**
     * Set when onCreate restores camera state. moveToCurrentLocationWhenReady then skips the
     * one-time jump to the user's location so the restored camera is kept.
     */
    private var isLocationRestoredFromSaveInstance = false

    private lateinit var productTourStartHelper: ProductTourStartHelper

    private lateinit var perspective2D3DHelper: Perspective2D3DHelper

    @VisibleForTesting
    lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper

    private lateinit var mapViewContainer: FrameLayout

    private lateinit var navigationAndFollowMeHandler: NavigationAndFollowMeHandler

    private lateinit var productTourTooltipHelper: ProductTourTooltipHelper

    private lateinit var tooltipReminderHelper: TooltipReminderHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is assigned first because followMeHandler's injection parameters and every
        // later view lookup depend on it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(
            root = binding.root,
            topView = binding.appBarContainer,
            bottomView = binding.drawerLayout,
        ) }
        binding.appBar.outlineProvider = NoTopShadowOutlineProvider()

        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initDateTimeFilters()
        initDrawer()

        // This is the first access to followMeHandler, which resolves its injected parameters now
        // that binding exists.
        followMeHandler.init()

        // In-app messages are unregistered here; launchStartFlow registers them once the start
        // flow begins, and onRestart registers them again.
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)

        userSessionManager.setupAzureNotification()

        productTourTooltipHelper = ProductTourTooltipHelper(
            context = this,
            overlayView = binding.overlay,
            tooltipFactory = TooltipFactory(TooltipProgressIndicatorInitializer()),
            uiHandler = Handler(mainLooper)
        )

        // Created before searchFlow; its callbacks read searchFlow only when a time-travel dialog
        // is handled, by which time searchFlow is assigned.
        searchFlowHelper = SearchFlowHelper(
            mainActivity = this,
            mainViewModel = viewModel,
            searchFlowHelperCallback = object : SearchFlowHelper.SearchFlowHelperCallback {
                override fun handleTimeTravelDialogShown() {
                    searchFlow.handleTimeTravelDialogShown()
                }

                override fun handleTimeTravelDialogNotShown() {
                    searchFlow.handleTimeTravelDialogReset()
                }
            }
        )

        // The callback gets suppliers instead of values because bottomSheetHelper and
        // locationAccessResolutionHelper, and searchFlow itself, are assigned later in onCreate;
        // each lambda reads the field only when it is called.
        searchFlow = SearchFlow.Info.Factory(
            savedInstanceState = savedInstanceState,
            stateMachineFactory = SearchFlow.StateMachineFactory(),
            stateMachineListenerFactory = SearchFlow.StateMachineListenerFactory(),
            callback = SearchFlowCallback(
                supporFragmentManager = supportFragmentManager,
                viewFinder = object : ViewFinder<View> { override fun findViewById(id: Int): View = this@MainActivity.findViewById(id) },
                viewModel = viewModel,
                productTourTooltipHelper = productTourTooltipHelper,
                searchFlowSupplier = { searchFlow },
                locationAccessResolutionHelperSupplier = { locationAccessResolutionHelper },
                bottomSheetHelperSupplier = { bottomSheetHelper },
                searchFlowHelperSupplier = { searchFlowHelper },
                parkingEntitiesAwaitingUtil = ParkingEntitiesAwaitingUtil(),
                analyticsService = analyticsService,
                provideSubscriptionStatusAction = { viewModel.subscriptionStatusState.value!! },
                switchToBayViewAction = { mainTabLayoutHelper.forceSelectTab(MapViewType.BAY_VIEW) },
                moveToCurrentLocationRequest = {
                    if (isNotResolvingLocationAccess()) {
                        // The current-location request is dropped while the start check or another
                        // resolution is running, so two resolutions never run at once.
                        locationAccessResolutionHelper.ensureLocationAccess(
                            resolutionContext = LocationAccessResolutionContext.SearchFlow
                        )
                    }
                },
                checkVisibleEntities = {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // run the check after a short delay
                        checkNonVisibleBaysInFull(viewModel.mapContentPinsLive.value)
                    } , 500)
                },
                panMapToShowCurrentAndNearestBayRequest = { isSearchResultView ->
                    val nearestPaidBayCoordinates = viewModel.getClosestPaidBayCoordinates()
                    val currentLocation = getLastKnownLocation()?.let { Point.fromLngLat(it.longitude, it.latitude) }
                    val selectedPlace = viewModel.selectedPlaceState.value?.placeData?.point

                    bottomSheetHelper.panMapToCurrentAndNearestBayRequest(
                        nearestPaidBayCoordinates,
                        currentLocation,
                        selectedPlace,
                        isSearchResultView
                    )
                }
            )
        ).create()

        // Must exist before initBottomSheet, whose BottomSheetHelper takes it as a constructor
        // argument.
        productTourStartHelper = ProductTourStartHelper(
            searchFlow = searchFlow,
            analyticsService = analyticsService,
            choosenOption = { viewModel.lastUserActionRelay.onNext(UserActionType.clickChoiceDrawerOption) }
        )

        initBottomSheet()
        // Helpers from the user-session scope are given the activity and binding here because they
        // were created before either existed.
        parkingPreviewActionButtonHelper.init(
            activity = this,
            viewModel = viewModel,
            binding = binding,
            paywallFeatureConfig = viewModel.paywallFeatureConfig
        )
        parkingPreviewGoogleStreetsHelper.init(
            activity = this,
            viewModel = viewModel,
            paywallFeatureConfig = viewModel.paywallFeatureConfig
        )

        // Stored weakly, so the view model's reference does not keep the helper, and through it
        // the activity's search flow, reachable after the activity is gone.
        viewModel.productTourStartHelper = WeakReference(productTourStartHelper)

        // Created before the smart parking and navigation helpers, which both take it as a
        // dependency.
        tooltipReminderHelper = TooltipReminderHelper(viewModel, this, this)

        smartParkingModePresentationHelper = SmartParkingModePresentationHelper(
            mainActivity = this,
            mainViewModel = viewModel,
            startSmartParkingModeButton = binding.startSmartParkingModeButton,
            loadingLayer = binding.loadingLayer,
            analyticsService = analyticsService,
            toaster = toaster,
            configurationRepository = configurationRepository,
            paywallFeatureConfig = viewModel.paywallFeatureConfig,
            tooltipReminderHelper = tooltipReminderHelper,
        )

        // Receives every StandardDialogFragment callback after the dialog's click debounce is
        // reset in resetDialogClickDebounce.
        standardDialogCallbacks = MainActivityStandardDialogCallbacks(
            mainActivity = this,
            mainViewModel = viewModel,
            analyticsService = analyticsService,
            navigationCallback = object : MainActivityStandardDialogCallbacks.NavigationCallback {
                override fun navigateToParking() {
                    smartParkingModePresentationHelper.handleNavigateToParkingClickInPremiumPlan()
                }

                override fun navigateToParkingEntity(entity: NavParkingEntity) {
                    locationAccessResolutionHelper.ensureLocationAccess(
                        resolutionContext = LocationAccessResolutionContext.NavigateToParkingWithEntity(parkingEntity = entity)

                    )
                }
            },
            searchFlowCallback = object : MainActivityStandardDialogCallbacks.SearchFlowCallBack {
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

        // Needs followMeHandler and smartParkingModePresentationHelper, so it is built after both;
        // its broadcast receiver is registered at the end of onCreate.
        navigationAndFollowMeHandler = NavigationAndFollowMeHandler(
            mainActivity = this,
            mainViewModel = viewModel,
            startSmartParkingModeButton = binding.startSmartParkingModeButton,
            tooltipReminderHelper = tooltipReminderHelper,
            analyticsService = analyticsService,
            followMeHandler = followMeHandler,
            smartParkingModePresentationHelper = smartParkingModePresentationHelper
        )

        perspective2D3DHelper = Perspective2D3DHelper(this, viewModel, binding.button3d2d, analyticsService)

        // Assigned only after the helpers above are built; the map setup below and
        // enableMapInteraction use these two views.
        mapView = findViewById(R.id.mapView)
        mapViewContainer = findViewById(R.id.mapViewContainer)

        // create a new instance of the app start location check state machine
        appStartFlowLocationCheckStateMachine = LocationCheckUtils
            .createStateMachineForAppStartFlow(Flow.AppStart.State.INITIAL)
            .apply {
                // Both listeners are added before any event is consumed; START is only consumed
                // after the map style has loaded.
                addListener(startFlowLocationCheckStateMachineListener)
                addListener(StartFlowLocationCheckStateMachineListener(this@MainActivity))
            }

        // state from the saved instance state bundle or passed with an activity restart
        val restoredState = savedInstanceState ?: intent.getBundleExtra(STATE_KEY_RESTART_ACTIVITY_BUNDLE)

        // set default values
        var cameraCenterPoint = DEFAULT_LOCATION
        var cameraZoom = ZoomLevel.DEFAULT.value
        var cameraBearing = DEFAULT_BEARING

        // update them if the restored state retrieved from somewhere is not null
        if (restoredState != null) {
            // retrieve center point
            cameraCenterPoint = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Before API 33 the deprecated untyped getter is used with a safe cast; a missing
                // or mistyped center throws IllegalStateException through error().
                restoredState.getSerializable(STATE_KEY_CENTER, Point::class.java)
            } else {
                @Suppress("DEPRECATION")
                restoredState.getSerializable(STATE_KEY_CENTER) as? Point
            } ?: error("Required value was null.")

            // retrieve current zoom
            cameraZoom = restoredState.getDouble(STATE_KEY_ZOOM)
            // getDouble returns 0.0 when a key is missing, so a bundle without bearing restores
            // north-up.
            cameraBearing = restoredState.getDouble(STATE_KEY_BEARING)

            val locationCheckFlowStateWhenRedrew = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                restoredState.getSerializable(STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE, Flow.AppStart.State::class.java)
            } else {
                @Suppress("DEPRECATION")
                restoredState.getSerializable(STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE) as? Flow.AppStart.State
            } ?: error("Required value was null.")

            // A restored or restart bundle means the camera came from state; this flag stops the
            // later first-location jump.
            isLocationRestoredFromSaveInstance = true
        }

        // handle location access
        locationAccessResolutionHelper = LocationAccessResolutionHelper(
            stateMachineInfoFactory = LocationAccessResolutionStateMachineInfo.Factory(
                stateMachineListenerFactory = LocationAccessResolutionStateMachineListener.Factory(

                    permissionUtils = permissionUtils,
                    callbacks = locationAccessResolutionHelperStateMachineCallbacks,
                    savedInstanceState = savedInstanceState
                ),
                savedInstanceState = savedInstanceState
            )
        )

        // configure the map
        mapView.mapboxMap.also { mapboxMap ->
            mapboxMap.setCameraPosition(cameraCenterPoint, cameraZoom, cameraBearing)
            // Limits pinch zoom to the app's minimum and maximum levels.
            mapboxMap.setZoomBounds(ZoomLevel.MIN, ZoomLevel.MAX)

            // Both built-in widgets are off; the custom compass bound below replaces the compass.
            mapView.scalebar.isEnabled = false
            mapView.compass.isEnabled = false

            mapView.gestures.run {
                // Pitch is allowed for the 3D view, and the larger move threshold means small
                // finger jitter on a tap does not start a pan, which would clear the bay selection
                // in onMoveBegin.
                isPitchEnabled = true
                gesturesManager.moveGestureDetector.moveThreshold = dimen(R.dimen.map_move_gesture_threshold)
            }

            // Everything that needs the style runs inside this callback, in order: pin manager,
            // click listener, marker helper, location updates, publishing the map, observing the
            // view model and finally START. The renderers use pinManager!! and
            // mapboxMapBehaviorSubject.value!!, so observeViewState must come after both are set.
            mapboxMap.loadStyle(MapStyleBuilderFactory.create(this)) { style ->
                val isLocationPermissionGranted = permissionUtils.hasPermissions(this, LOCATION_PERMISSIONS)

                analyticsService.addAction(
                    AnalyticsEvent.DebugEvent(
                        mapOf(
                            "method" to "mapboxMap.loadStyle",
                            "reason" to "After loading Style with location granted = $isLocationPermissionGranted"
                        )
                    )
                )

                // Without location permission the map is shown at the default position and
                // unlocked at once; with permission it waits for a cached fix or the two-second
                // timeout.
                if (!isLocationPermissionGranted) {
                    // without the location permission show the map on the default location
                    moveToDefaultCameraPosition(map = mapboxMap)
                    enableMapInteraction()

                    analyticsService.addAction(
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

                // Builds the pin layers against this style; the click query and
                // checkNonVisibleBays read their layer ids from it.
                pinManager = GroupedPinManagerFactory().createManager(context = this, style = style)

                mapboxMap.addOnMapClickListener { point ->
                    // map clicks are ignored while the location access is being resolved
                    if (!isNotResolvingLocationAccess()) {
                        // we return true to prevent processing search flow close
                        return@addOnMapClickListener true
                    }

                    // The search flow is told about every accepted click before any feature
                    // lookup.
                    searchFlow.handleMapClicked()

                    // Handle bay pin and zone polygon clicks
                    val isBayView = viewModel.mapViewTypeState.value!!.isBayContent

                    // Get both cluster and individual pin layers
                    val layersToQuery = if (isBayView) {
                        // In bay view the query covers every pin group's layers, the same ids with
                        // a -cluster suffix, and the bay polygon layers when zoomed in far enough;
                        // zone view only queries the three zone polygon layers.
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

                    // Converts the clicked geographic point to screen pixels, since
                    // rendered-feature queries work in screen coordinates.
                    val screenCoordinate = mapboxMap.pixelForCoordinate(point)

                    // Query both cluster and individual pin layers
                    val options = RenderedQueryOptions(layersToQuery.toList(), null)
                    // The first query hits only features exactly under the finger; those are kept
                    // to be preferred over the nearby-box result.
                    mapboxMap.queryRenderedFeatures(RenderedQueryGeometry.valueOf(screenCoordinate), options) { mapFeaturesExpected ->
                        // Store point and polygon features of the clicked point
                        val polygonFeatures = mapFeaturesExpected.value
                            ?.map { it.feature }
                            ?.filter { it.geometry() is Point || it.geometry() is Polygon }

                        // Query small area around clicked point for actual bay pins
                        val size = dimenAsPx(R.dimen.bay_pin_clickable_area_size) / 2
                        // Builds a square around the click. Example: a clickable size of 48 px
                        // gives size 24, so a click at (300, 500) queries the box from (276, 476)
                        // to (324, 524).
                        val minCoordinate = ScreenCoordinate(screenCoordinate.x - size, screenCoordinate.y - size)
                        val maxCoordinate = ScreenCoordinate(screenCoordinate.x + size, screenCoordinate.y + size)

                        // The box query catches pins just beside the finger; both result sets go
                        // to handleNearestFeaturesResult, which prefers exact hits.
                        mapboxMap.queryRenderedFeatures(
                            RenderedQueryGeometry.valueOf(ScreenBox(minCoordinate, maxCoordinate)),
                            options
                        ) { bayCheckExpected ->
                            handleNearestFeaturesResult(polygonFeatures, mapboxMap, point, size, this, bayCheckExpected)
                        }
                    }
                    // we return true to prevent processing any event after this click event
                    return@addOnMapClickListener true
                }

                // Created now that the map view has a style to draw the marker on.
                selectedPlaceMarkerHelper = SelectedPlaceMarkerHelper(mapView)

                // Location updates are requested only after the style loads and before the map is
                // published.
                ensureLocationComponentActivated()

                // From here on doWithMapboxMap runs its block at once, and callers waiting on the
                // subject receive this map.
                mapboxMapBehaviorSubject.onNext(mapboxMap)
                observeViewState()

                // inform state machine about map initialization to be able to get the current location
                appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.START)
            }

            // Binds the custom compass to the map; it centers its rotation on the map area left
            // visible by the bottom sheet.
            with(binding.compassButton) {
                // the custom compass view is used instead of the disabled Mapbox compass
                bindToMap(mapView, mapboxMap, visibleMapAreaCenterPointProvider)
            }

            // Runs on every camera change: updates the 2D/3D button, shows or hides the zone-view
            // reminder, collapses a no-data sheet that is expanding, and reports to the view
            // model.
            mapboxMap.addOnCameraChangeListener {
                perspective2D3DHelper.updatedCameraState(cameraState = mapboxMap.cameraState)

                // The reminder is shown only at zoom 13.0 or less in bay view, when the move was
                // not button-driven and the reminder was never shown before.
                if (shouldShowZoneViewReminder(mapboxMap)) {
                    tooltipReminderHelper.showZoneViewReminderTooltip(binding.mainTabLayout)
                } else {
                    tooltipReminderHelper.hideZoneViewReminderTooltip()
                }

                // Any camera change collapses a no-data bottom sheet that is in the middle of
                // expanding.
                bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()

                // In-house builds print the zoom to two decimals, e.g. 14.237 shows as 14.24 ZOOM.
                if (IS_INHOUSE_BUILD) {
                    binding.debugZoomLevel.text = String.format("%.2f ZOOM", mapboxMap.cameraState.zoom)
                }

                // The full CameraChange is sent only when no user animation is in progress; during
                // animations the view model is only told that a camera action is running.
                if (!mapboxMap.isUserAnimationInProgress) {
                    val cameraState = mapboxMap.cameraState
                    val center = cameraState.center
                    val zoom = cameraState.zoom
                    viewModel.onCameraAnimationStopped(
                        CameraChange(
                            zoom = zoom,
                            target = center,
                            visibleRegion = mapboxMap.coordinateBoundsForCamera(mapboxMap.cameraState.toCameraOptions()),
                            selectEntityIdAfterChange = selectEntityAfterCameraMove,
                            mapViewType = viewModel.mapViewTypeState.value!!,
                            cameraMoveTriggeredBySelectPin = cameraMoveTriggeredBySelectPin
                        )
                    )
                    // The entity to select survives a pin-triggered move so the view model can
                    // still select it; any other move drops it.
                    if (!cameraMoveTriggeredBySelectPin) {
                        selectEntityAfterCameraMove = null
                    }
                } else {
                    viewModel.onCameraAnimationAction()
                }

                // The bay is cleared after a move caused by the location button, a zoom-level
                // change or a search result, but never after a pin-selection move, which would
                // otherwise clear the pin it just selected.
                if (shouldClearBay()) {
                    viewModel.clearBaySelection()
                }
            }

            // Pan gestures: starting a drag clears the bay and stops zone auto-selection, and
            // ending it records panMap as the last user action.
            mapboxMap.addOnMoveListener(object : OnMoveListener {

                override fun onMove(detector: MoveGestureDetector): Boolean {
                    // Any movement marks that later map updates no longer come from a search.
                    // Returning false leaves the gesture to the map.
                    viewModel.flagUpdateComesFromSearch = false

                    return false
                }

                override fun onMoveEnd(detector: MoveGestureDetector) {
                    viewModel.lastUserActionRelay.onNext(UserActionType.panMap)
                }

                override fun onMoveBegin(detector: MoveGestureDetector) {
                    viewModel.clearBaySelection()
                    analyticsService.addAction(
                        AnalyticsEvent.CTA(AnalyticsButtonNames.MoveMap())
                    )

                    // Disables zone auto-selection so autoSelectZone does not override a zone the
                    // user is panning around; choosing zone view or a search result turns it back
                    // on.
                    autoSelectZone = false
                }
            })
        }

        // Clears the destination text, then reopens destination search when no location resolution
        // is running.
        binding.clearSearchIcon.setOnClickListener { view ->
            onActionViewClicked(view)
            clearSearchQuery()

            if (isNotResolvingLocationAccess()) {
                searchFlow.handleSearchDestinationClicked()
            }
        }

        // Both search entry points are ignored while the start flow or a location resolution is
        // still running.
        binding.searchQueryContainer.setSafeClickListener {
            onActionViewClicked(it)

            if (isNotResolvingLocationAccess()) {
                searchFlow.handleSearchDestinationClicked()
            }
        }

        // cleanStart is true only when neither saved state nor a restart bundle was found.
        viewModel.onInitState(cleanStart = restoredState == null)
        // The location button always goes through ensureLocationAccess, so permission and settings
        // are checked before the camera moves.
        binding.currentLocationButton.setOnClickListener {
            if (isNotResolvingLocationAccess()) {
                locationAccessResolutionHelper.ensureLocationAccess(
                    resolutionContext = LocationAccessResolutionContext.MoveToCurrentLocation()
                )
            }
        }

        // Initialised after every listener and callback it may trigger has been set up.
        searchFlow.initialize()

        // Built after onInitState; it reads mapViewTypeState.value!!, so the view model must
        // already hold a type here.
        initMainTab()

        // In-house builds show the selected environment and index; combineLatest emits once both
        // selectors have a value and again on each change.
        if (IS_INHOUSE_BUILD) {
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

            disposable.disposeOnDestroy()
        }

        // The list container's top margin is set to the app bar height after the first layout,
        // when measuredHeight is known, and the listener removes itself so this happens only once.
        binding.appBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.baysListContainer.updateLayoutParams<FrameLayout.LayoutParams> {
                    // keep the bays list below the app bar
                    this.topMargin = binding.appBar.measuredHeight
                }
                binding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // A restart with the login flag goes straight to login; any other launch is checked for a
        // deeplink action.
        if (intent.getBooleanExtra(KEY_SHOW_LOGIN_ON_START, false)) {
            login()
        } else {
            handleDeeplinkAction(intent)
        }

        // Starts observing the unread content card count and seeds it with the current value.
        initBrazeContentCards()
        // Plays the reveal animation when applicable and tells the view model when it ends.
        with(UIUtils) { applyCircularRevealIfNeeded(
            savedInstanceState = savedInstanceState,
            binding = binding,
            finalNavColor = R.color.white,
            doOnEnd = { viewModel.onStartAnimationFinished() }
        ) }

        // Each animationDialogSubject emission shows a new AnimationDialogFragment.
        setObserverForDialogAnimations()

        viewModel.loadGooglePayState(context = this)

        // Registered on the application context and not exported, so only this app can deliver to
        // it; onDestroy unregisters it from the same context.
        ContextCompat.registerReceiver(
            applicationContext,
            navigationAndFollowMeHandler.broadcastReceiver,
            navigationAndFollowMeHandler.broadcastReceiverIntentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Declared here but assigned in onCreate; the supplier lambdas and callbacks above read it
     * only after that.
     */
    lateinit var locationAccessResolutionHelper: LocationAccessResolutionHelper
    lateinit var searchFlowHelper: SearchFlowHelper

    // Applies the queued place selection, moving the camera to the place when requested.
    private fun flushQueuedSelectedPlace() {
        // An empty queue makes this a no-op, so calling it again after a flush is harmless.
        val place = viewModel.queueSelectedPlaceState.value ?: return
        viewModel.onPlaceSelected(place)
        viewModel.openPlaceSearchRelay.onNext(MainViewModel.OpenSearchRelayData(false, false))
        // Only places flagged to move the map animate the camera to their point at the default
        // zoom; the listener marks the move as started and finished in the view model and clears
        // the bay at the end.
        if (place.hasMoveMap) {
            val placeData = place.placeData
            CameraUtils.moveCameraTo(
                mapView.getMapboxMap(),
                placeData?.point,
                ZoomLevel.DEFAULT,
                null,
                false,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        viewModel.onMoveToCurrentLocationFinished()
                        viewModel.clearBaySelection()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        viewModel.startMovingToLocation()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        viewModel.onMoveToCurrentLocationFinished()
                    }
                }
            )
        }
        // The place becomes the selected one and the queue is emptied, so the next flush finds
        // nothing to apply.
        viewModel.selectedPlaceState.value = place
        viewModel.queueSelectedPlaceState.value = null
    }

    /**
     * Back press is consumed in priority order: stop follow-me, close the drawer, return to bay
     * view, clear the bay selection. Only when none applies does it return false and fall through.
     */
    override fun handleOnBackPressed(): Boolean {
        return if (followMeHandler.isStarted){
            followMeHandler.stop()
            true
        } else {
            if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                binding.drawerLayout.closeDrawer(Gravity.LEFT)
                true
            } else {
                val mapViewType = viewModel.mapViewTypeState.value!!
                if (mapViewType != MapViewType.BAY_VIEW) {
                    mainTabLayoutHelper.forceSelectTab(MapViewType.BAY_VIEW)
                    true
                } else {
                    if (viewModel.baySelectionLive.value != null) {
                        viewModel.clearBaySelection()
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Handles both deeplinks and authentication results on a relaunch of the running activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeeplinkAction(intent)
        // A missing extra reads as 0 and triggers no authentication action.
        intent?.let { intent ->
            when (intent.getIntExtra(INTENT_AUTHENTICATION_ACTION, 0)) {
                AUTHENTICATION_ACTION_LOGIN -> {
                    Timber.d("onNewIntent: login succeeded")

                    viewModel.authenticationActionSubject.onNext(AuthenticationAction.LOG_IN)
                }
                AUTHENTICATION_ACTION_LOGOUT -> {
                    Timber.d("onNewIntent: logout succeeded")
                    viewModel.authenticationActionSubject.onNext(AuthenticationAction.LOG_OUT)
                }
            }
        }
    }

    /**
     * True while the camera moves for a button-driven reason such as current location or a
     * view-type zoom change; it hides the zone-view reminder and lets shouldClearBay clear the
     * bay.
     */
    var cameraMoveTriggeredByButtonAction = false

    /**
     * Chooses the feature for a map click: exact-point hits first, preferring an already selected
     * pin, otherwise the nearest feature from the surrounding box. A cluster zooms the camera in,
     * a zone toggles zone selection, a pin is selected, and anything else clears the bay.
     */
    private fun handleNearestFeaturesResult(
        filteredPinFeatures: List<Feature>?,
        map: MapboxMap,
        clickPoint: Point,
        searchRadius: Int,
        mainActivity: MainActivity,
        queriedFeatures: Expected<String, List<QueriedFeature>>
    ) {
        // Only Point and Polygon geometries count as selectable features.
        val nearestFeatures = queriedFeatures.value
            ?.map { it.feature }
            ?.filter { it.geometry() is Point || it.geometry() is Polygon }
        // Any exact hit wins; among several exact hits an already selected pin is kept, so tapping
        // it again keeps it selected.
        val nearestFeature = if (filteredPinFeatures != null && filteredPinFeatures.isNotEmpty()) {
            filteredPinFeatures.firstOrNull { it.isSelectedPin } ?: filteredPinFeatures.first()
        } else if (nearestFeatures != null && nearestFeatures.isNotEmpty()) {

            // Converts the pixel radius into a distance at the click's latitude. Example: 2 meters
            // per pixel and a radius of 24 give 48.
            val maxDistancePixels = map.getMetersPerPixelAtLatitude(clickPoint.latitude()) * searchRadius

            // Points are measured to their position and polygons to their edge; features whose
            // distance comes back null are dropped and the smallest remaining distance wins, or
            // null when none remain.
            nearestFeatures.associateWith {
                if (it.geometry() is Point) computeDistanceBetween(it.geometry() as Point, clickPoint)
                else distanceToPolygonEdge(clickPoint, it.geometry() as Polygon, maxDistancePixels)
            }.filter { it.value != null }.minByOrNull { it.value!! }?.key
        } else {
            null
        }
        // Features carrying an entity id are selected by it; otherwise the feature's own id is
        // used.
        val selectionId = if (nearestFeature != null && nearestFeature.hasEntityId) nearestFeature.entityId
        else nearestFeature?.id()

        if (selectionId != null) {
            val feature = nearestFeature!! // above "if" ensured it's not null

            // Clusters are never selected; they zoom in instead.
            if (feature.isCluster) {
                if (!followMeHandler.isStarted) {
                    val pointGeometry = feature.geometry()!! as Point
                    // Example: tapping a cluster at zoom 14.0 animates to zoom 15.5 on the
                    // cluster. Nothing happens while follow-me is running.
                    CameraUtils.moveCameraTo(
                        map,
                        pointGeometry,
                        map.cameraState.zoom + 1.5,
                        null,
                        true
                    )
                }
            } else {
                when {
                    (feature.isZone) -> {
                        // Tapping the selected zone again deselects it; any other zone becomes
                        // selected.
                        if (feature.isSelectedZone) viewModel.clearZoneSelection()
                        else viewModel.onZoneSelected(selectionId)

                    }
                    else -> {
                        // A pin is selected only if the view model can find the entity's location;
                        // otherwise the bay selection is cleared.
                        viewModel.findLoadedEntityLocationById(selectionId)?.let { point ->
                            selectPin(
                                parkingEntityId = selectionId,
                                centroid = point
                            )
                        } ?: viewModel.clearBaySelection()
                    }
                }
            }
        } else {
            // A click that hits nothing clears the bay selection.
            viewModel.clearBaySelection()
        }
    }

    /**
     * Use latest available cached location while waiting for fresh GPS location, if not available,
     * wait for 2 seconds to enable map interaction for the user.
     */
    private fun useLatestLocationToEnableMap() {
        val latestLocation = permissionUtils.getLastGpsLocation(this)
        // With a cached fix the location is published at once for moveToCurrentLocationWhenReady
        // to use; without one the map is unlocked after the timer.
        if (latestLocation == null) {
            // After 2000 ms the map is unlocked, the app-start machine is told the settings check
            // is done, and the resolution helper is told the location is unknown.
            val disposable = Completable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(CompletableSource {
                    enableMapInteraction()
                    appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.HANDLE_LOCATION_SETTINGS_CHECK_DONE)
                    locationAccessResolutionHelper.handleLocationUnknown()

                    analyticsService.addAction(
                        AnalyticsEvent.DebugEvent(
                            mapOf(
                                "method" to "useLatestLocationToEnableMap",
                                "reason" to "Enable Map after waiting 1.5 seconds"
                            )
                        )
                    )
                })
                .subscribe()

            // Handed to disposeOnStop, so the timer is abandoned if the activity stops before it
            // fires.
            disposable.disposeOnStop()
        } else {
            // Publishing here is what lets moveToCurrentLocationWhenReady and getLastKnownLocation
            // see a location before the first live fix arrives.
            viewModel.lastKnownLocationSubject.onNext(Optional.of(latestLocation))
        }
    }

    /**
     * Method for parsing deeplink action and performing needed UI actions.
     */
    private fun handleDeeplinkAction(intent: Intent?) {
        // Reads the deeplink_action string extra; a missing extra or an unlisted value does
        // nothing.
        val deeplinkAction = intent?.getStringExtra("deeplink_action")

        deeplinkAction?.let {
            when (it) {
                "open_app" -> Timber.d("Deeplink: Just open the app...")
                "open_rate_app" -> {
                    Timber.d("Deeplink: opening Rate app...")
                    openRateApp()
                }

                "open_rate_app_stealth" -> {
                    Timber.d("Deeplink: opening Rate app stealth...")
                    openRateInApp()
                }

                "open_map" -> {
                    Timber.d("Deeplink: Open the map...")
                    mainTabLayoutHelper.forceSelectTab(MapViewType.BAY_VIEW)
                }

                "open_search" -> {
                    Timber.d("Deeplink: opening Search...")
                    viewModel.openPlaceSearchRelay.onNext(
                        MainViewModel.OpenSearchRelayData(
                            true,
                            true
                        )
                    )
                }

                "open_subscription" -> {
                    Timber.d("Deeplink: opening Subscription...")
                    openSubscriptionScreen()
                }

                "open_news" -> {
                    Timber.d("Deeplink: Open the news feed ...")
                    openNewsFeedScreen()
                }
            }
        }
    }

    /**
     * Each emission opens a new animation dialog whose end callback receives the emitted value.
     */
    private fun setObserverForDialogAnimations() {
        viewModel.animationDialogSubject.subscribe {
            val dialog = AnimationDialogFragment(DialogAnimationEndCallback(this, it))
            dialog.show(supportFragmentManager, "AnimationDialogFragment")
        }.disposeOnDestroy()
    }

    /**
     * Example: zoom 12.8 in bay view, no button-driven move and no earlier reminder gives true;
     * zoom 13.2 gives false.
     */
    private fun shouldShowZoneViewReminder(map: MapboxMap) =
        map.cameraState.zoom <= 13.0 &&
        !cameraMoveTriggeredByButtonAction &&
        viewModel.mapViewTypeState.value == MapViewType.BAY_VIEW &&
        !viewModel.wasZoneViewTooltipReminderShown()

    /**
     * Called with no arguments, so the extension's default position is applied.
     */
    private fun moveToDefaultCameraPosition(map: MapboxMap) {
        map.setCameraPosition()
    }

    /**
     * Bay polygons are only queried above the end of the zoomed-out interval; when zoomed out
     * further the list is empty and only pins and clusters are hit.
     */
    private fun visibleBayLayerIds(map: MapboxMap): List<String> {
        return if (map.cameraState.zoom > ZoomLevelInterval.ZOOMED_OUT.end) {
            listOf(
                "bay_polygon_free_parking_layer_id",
                "bay_polygon_paid_parking_layer_id",
                "bay_polygon_free_park_later_no_parking_layer_id",
                "bay_polygon_paid_park_later_no_parking_layer_id",
                "bay_polygon_no_parking_layer_id",
                "bay_polygon_no_stopping_layer_id",
                "bay_polygon_electric_parking_layer_id",
                "bay_polygon_disabled_parking_layer_id",
                "bay_polygon_loading_parking_layer_id",
            )
        } else emptyList()
    }

    /**
     * Selects the zone at the selected place, or at the map center if that place is off screen,
     * after each zone viewport change. The flag is turned off after the query so it runs once
     * until zone view or a search turns it on again.
     */
    private fun autoSelectZone() {
        if (!shouldAutoSelectZone()) {
            Timber.v("zone should not be auto selected, skipping...")
            return
        }

        // Runs only once the map is available.
        doWithMapboxMap { map ->
            val mapboxScreenBoxCoordinates = mapView.getScreenBoxCoordinates()
            // The fallback query point is the center of the padded map area rather than the raw
            // view center.
            val screenCoordMapPadding = mapView.getCenterScreenCoordinate()

            val selectedPlace = viewModel.selectedPlaceState.value
            // Null when no place is selected or the place has no data, which sends the query to
            // the screen center.
            val geoCoordinate = selectedPlace?.placeData?.let { map.pixelForCoordinate(it.point) }

            // Query at the selected place if it is on screen, otherwise at the screen center
            val optionsSearchRadius = if (geoCoordinate?.isInsideScreenBox(mapboxScreenBoxCoordinates) == true) geoCoordinate
            else screenCoordMapPadding
            // A single-point query returns only zone polygons that contain that point.
            val renderedQueryGeometry = RenderedQueryGeometry.valueOf(optionsSearchRadius)

            val renderedQueryOptions = RenderedQueryOptions(listOf(
                "zone_polygon_standard_parking_layer_id",
                "zone_polygon_resident_parking_layer_id",
                "zone_polygon_yellow_line_parking_layer_id",
            ), null)

            // The first rendered zone becomes selected; no hit leaves the selection as it is.
            map.queryRenderedFeatures(renderedQueryGeometry, renderedQueryOptions) { nearestFeaturesResult ->
                val nearestFeatures = nearestFeaturesResult.value
                nearestFeatures?.firstOrNull()?.let {
                    viewModel.onZoneSelected(it.feature.entityId)
                }

                // Cleared whether or not a zone was found, so the selection is not repeated on the
                // next viewport change.
                autoSelectZone = false
            }
        }

        }

    /**
     * Auto-selection needs zone content, no zone preview already open, and the flag still set.
     */
    private fun shouldAutoSelectZone(): Boolean =
        viewModel.mapViewTypeState.value!!.isZoneContent &&
        viewModel.bottomSheetContentSubject.value !is BottomSheetContent.ZonePreview &&
        autoSelectZone

    /**
     * The news menu icon is switched through its checked drawable state, and the drawer button
     * swaps to a background with a badge.
     */
    private fun setBadgeOnNews(shouldShowBadge: Boolean) {
        val state = intArrayOf(if (shouldShowBadge) android.R.attr.state_checked else android.R.attr.state_empty)
        binding.navView.menu.findItem(R.id.menu_nav_news).actionView?.findViewById<ImageView?>(R.id.icon)?.setImageState(state, true)

        if (shouldShowBadge) binding.navigationButton.setBackgroundResource(R.drawable.ic_menu_selector_with_badge)
        else binding.navigationButton.setBackgroundResource(R.drawable.ic_menu_selector)
    }

    /**
     * The observer is attached first, then the current count is pushed, so the badge reflects the
     * count right away; later Braze updates push new counts into the same subject.
     */
    private fun initBrazeContentCards() {
        observeContentCardsUnread()

        checkBrazeContentCards()

        brazePlatform.subscribeToContentCardsUpdates { contentCards ->
            viewModel.contentCardsUnviewedCount.onNext(contentCards.unviewedCardCount)
         }
    }

    private fun checkBrazeContentCards() {
        viewModel.contentCardsUnviewedCount.onNext(
            brazePlatform.getContentCardUnviewedCount()

        )
    }

    /**
     * Any count above zero shows the badge; errors are only logged.
     */
    private fun observeContentCardsUnread() {
        viewModel.contentCardsUnviewedCount
            .subscribe({
                setBadgeOnNews(
                    shouldShowBadge = it > 0
                )
            }, { Timber.e(it) }).also { it.disposeOnDestroy() }
    }

    // The part below subscribes
    // the activity to the view model's live data and reactive streams, and routes each
    // incoming value to the matching handler.
    // Members used here that are declared in other parts of the class:
    // val viewModel: MainViewModel
    // val analyticsService: AnalyticsService
    // val locationAccessResolutionHelper: LocationAccessResolutionHelper
    // fun getLastKnownLocation(): Location?
    // fun autoSelectZone()
    // fun goToPaywallActivity()
    // fun handleSelectedPlaceChanged(result: SelectedPlace)
    // fun checkNonVisibleBaysInFull(state: MapContentPins)
    // fun launchStartFlow()
    // fun isNotResolvingLocationAccess(): Boolean
    // fun show24hSessionExpiredDialog()
    // fun handleParkingSessionStatus(status: ParkingSessionStatusProvider.SessionStatus)
    // fun onAuthenticationAction(action: AuthenticationAction)
    // fun onBottomSheetTypeChanged(type: BottomSheetType)
    // fun renderAppUpdateScreen(value: Boolean)
    // fun renderDrawUserAccount(account: UserAccount)
    // fun renderMapContentBayShapes(shapes: MapContentBayShapes)
    // fun renderMapContentPins(pins: MapContentPins)
    // fun renderMapContentZones(zones: MapContentZones)
    // fun renderMapContentZonesVisibility(type: StreetParkingType)
    // fun renderTimeWindow(window: TimeWindow)
    // fun updateBottomButtonsVisibility(visible: Boolean)
    // fun updateSubscriptionStatus(status: SubscriptionStatus)
    private fun observeViewState() {
        // The start flow is launched each time startFlowLive emits.
        viewModel.startFlowLive.observe(this) {
            launchStartFlow()
        }
        viewModel.drawerUserAccountState.observe(this) {
            renderDrawUserAccount(it)
        }
        viewModel.loadingIndicatorState.observe(this) {
            binding.loadingLayer.isVisible = it
        }
        viewModel.mapContentBayShapesLive.observe(this) {
            renderMapContentBayShapes(it)
        }
        viewModel.mapContentZonesLive.observe(this) {
            renderMapContentZones(it)
        }
        viewModel.onZoneTypeChanged.observe(this) {
            renderMapContentZonesVisibility(it)
        }
        viewModel.mapContentPinsLive.observe(this) {
            renderMapContentPins(it)
        }
        // A null bottom sheet type is skipped.
        viewModel.bottomSheetTypeLive.observe(this) { type ->
            type ?: return@observe
            onBottomSheetTypeChanged(type)
        }
        viewModel.timeWindowDisplayState.observe(this) {
            renderTimeWindow(it)
        }
        viewModel.needUpdate.observe(this) { needUpdate ->
            renderAppUpdateScreen(needUpdate)
        }
        viewModel.selectedPlaceState.observe(this) { selectedPlace ->
            handleSelectedPlaceChanged(selectedPlace)
        }
        // Both action button visibilities are applied by the smart parking helper.
        viewModel.isActionButtonVisible.observe(this) { isVisible ->
            Timber.d("JDOE: isActionButtonVisible : setActionButtonVisibility($isVisible)")
            smartParkingModePresentationHelper.setActionButtonVisibility(isVisible)
        }
        // An Rx stream rather than LiveData, so it is moved to the main thread before touching
        // views.
        viewModel.isBottomButtonsVisible()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isVisible ->
                Timber.d("Bottom Buttons Visivility $isVisible")
                updateBottomButtonsVisibility(isVisible)
            }
            .disposeOnDestroy()

        viewModel.isSmartActionVisible.observe(this) { isVisible ->
            Timber.d("JDOE: isSmartActionVisible : setSmartActionButtonVisibility($isVisible)")
            smartParkingModePresentationHelper.setSmartActionButtonVisibility(isVisible)
        }

        // Opens the parking session screen with the location code, whether it started from a code,
        // and the master entity id; the result returns to parkingSessionLauncher.
        viewModel.openPaymentFlowSubject
            .subscribe(
                { combinedPayload ->
                    Timber.d("Opening Payment FLow Screen")
                    val intent = Intent(this, MainParkingSessionActivity::class.java).apply {
                        putExtra("extra_location_code", combinedPayload.locationCode)
                        putExtra("extra_from_location_code", combinedPayload.startFromLocationCode)
                        putExtra("extra_location_entity", combinedPayload.masterEntityId)
                    }
                    parkingSessionLauncher.launch(intent)
                },
                { Timber.e(it) },
            ).disposeOnDestroy()

        Timber.d("Register viewModel.openPaymentFlowStateSubject")
        // Opens the same screen for an existing session, passing only its id.
        viewModel.openPaymentFlowStateSubject
            .subscribe(
                {
                    Timber.d("Opening Payment FLow Screen via state")
                    val intent = Intent(this, MainParkingSessionActivity::class.java).apply {
                        putExtra("extra_active_session_id", it)
                    }
                    parkingSessionLauncher.launch(intent)
                },
                { Timber.e(it) },
            ).disposeOnDestroy()

        // Every status change goes through updateSubscriptionStatus, which updates map content,
        // the drawer, buttons and analytics.
        viewModel.subscriptionStatusState.observe(this) {
            updateSubscriptionStatus(it)
        }

        // After each bay viewport change, checks which parkable bays are off screen.
        viewModel.bayStateAfterViewportChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { checkNonVisibleBaysInFull(it) }
            .disposeOnDestroy()

        // After each zone viewport change, tries automatic zone selection.
        viewModel.zoneStateAfterViewportChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                autoSelectZone()
            }
            .disposeOnDestroy()

        // Opens place search when asked. The launch intent carries the last known location, or the
        // camera center when no location is known.
        viewModel.openPlaceSearchRelay
            .subscribe { openPlaceSearchData ->
                fun prepareIntentAndLaunchSearchPlaceIntent() {
                    val intent = Intent(this, PlaceSearchActivity::class.java).apply {
                        putExtra(
                            "extra-move-map-on-close",
                            openPlaceSearchData.moveMapOnClose,
                        )
                        putExtra(
                            "extra-show-nearby-tab",
                            openPlaceSearchData.showNearbyTab,
                        )
                        putExtra(
                            "extra-udpate-field-without-queue",
                            openPlaceSearchData.fromBayDetailsScreen,
                        )
                        putExtra(
                            "extra-current-location",
                            getLastKnownLocation()?.toPoint()?.toAppyLatLng() ?: mapView.getMapboxMap()
                                .cameraState.center.toAppyLatLng(),
                        )
                    }

                    // The search screen opens (for a result) whether the authorities lookup succeeds
                    // or fails; on success it carries the authorities.
                    viewModel.getVisibleAuthoritiesFromCache()
                        .applyDefaultSchedulers()
                        .subscribe(AuthoritiesLaunchConsumer(intent, this), SearchPlaceFallbackConsumer(this, intent))
                        .disposeOnDestroy()
                }

                // Nothing happens unless openSearch is set; a request that also moves the map
                // clears the bay first.
                if (openPlaceSearchData.openSearch) {
                    if (openPlaceSearchData.moveMapOnClose) {
                        viewModel.clearBaySelection()
                    }
                    if (isNotResolvingLocationAccess()) {
                        // Opening waits until the util reports that parking entities have arrived.
                        // The data-fetching values are mapped to whether loading is in progress, as the util expects
                        // matters here.
                        if (openPlaceSearchData.loadEntitiesBeforeOpeningSearch) {
                            // Waits for parking entities near the current location to finish
                            // loading, with a 200 ms value passed to the util, before opening
                            // search.
                            val waitForFirstParkingEntities = ParkingEntitiesAwaitingUtil()
                            waitForFirstParkingEntities.awaitForParkingEntities(
                                viewModel.cameraMovingToCurrentLocationEventObservable(),
                                viewModel.dataFetchingBehaviourSubject.map { it is ResultWithProgress.Progress },
                                200L,
                            ) {
                                prepareIntentAndLaunchSearchPlaceIntent()
                            }
                        } else {
                            prepareIntentAndLaunchSearchPlaceIntent()
                        }
                    }
                }
            }
            .disposeOnDestroy()

        // Every features-comparison request opens the paywall.
        viewModel.openPaywallFeaturesComparison
            .subscribe {
                goToPaywallActivity()
            }
            .disposeOnDestroy()

        viewModel.openGoogleStreetViewSubject
            .subscribe {
                parkingPreviewGoogleStreetsHelper.openGoogleStreetsView(it, this)
                viewModel.analyticsOpenStreetView(it)
            }
            .disposeOnDestroy()

        viewModel.authenticationActionSubject
            .subscribe {
                onAuthenticationAction(it)
            }
            .disposeOnDestroy()

        // The view model can force a tab; the tab helper then reports it through onTabSelected.
        viewModel.forceMapViewTypeSubject
            .subscribe {
                mainTabLayoutHelper.forceSelectTab(it)
            }
            .disposeOnDestroy()

        // Lets the filters button react again right after the dialog closes.
        viewModel.mapFiltersDismissedSubject
            .subscribe {
                mapFiltersClickListener.resetDebounce()
            }
            .disposeOnDestroy()

        // Collection runs only while at least STARTED and restarts on each start; the content is
        // only logged.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.mapContentBehaviorSubject.asFlow()
                    .collectLatest { mapContent ->
                        Timber.d("$mapContent")
                    }
            }
        }

        // Navigation events are collected only while the activity is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { collectNavigationEvents() }
        }

        // Only the Expired status shows the 24-hour expiry dialog.
        viewModel.sub24hStatusLive.observe(this) { status ->
            if (status is Subscription24hStatusProvider.Status.Expired) {
                show24hSessionExpiredDialog()
            }
        }

        // Non-null icons are copied into an Rx subject for other consumers.
        viewModel.activeParkingSessionIconState.observe(this) { icon ->
            icon ?: return@observe
            viewModel.activeParkingSessionIconStateSubject.onNext(icon)
        }

        // getContentIfNotHandled returns each session event once, so a re-delivery after
        // recreation does not show a receipt twice.
        viewModel.parkingSessionStatusProvider.parkingSessionStatusLive.observe(this) { sessionEvent ->
            sessionEvent.getContentIfNotHandled()?.let {
                handleParkingSessionStatus(it)
            }
        }
        // Provide lifecycle to sessionProvider
        lifecycle.addObserver(viewModel.parkingSessionStatusProvider)

        // The flag is reset before acting; the resulting false emission is ignored by this same
        // observer.
        viewModel.showActiveParkingSessionAfterViewPortUpdatedLive.observe(this) { isShowActiveParkingSessionAfterViewPortUpdated ->
            if (isShowActiveParkingSessionAfterViewPortUpdated) {
                viewModel.showActiveParkingSessionAfterViewPortUpdatedLive.value = false
                parkingPreviewActionButtonHelper.findBayAndShowActiveSessionIfExist(
                    this@MainActivity,
                    viewModel
                )
            }
        }

        // Each click shows the active session's bay and records the click; errors are only logged.
        viewModel.activeSessionButtonClickedRelay
            .subscribe (
                {
                    Timber.d("Active Session Relay button")
                    parkingPreviewActionButtonHelper.findBayAndShowActiveSessionIfExist(
                        this@MainActivity,
                        viewModel
                    )
                    viewModel.analyticsActiveSessionIconClicked()
                },
                { Timber.e(it) }
            ).disposeOnDestroy()

        // Forwards at most one mock click, as take(1) completes after the first item.
        viewModel.activeSessionMockButtonClickedRelay
            .takeUntil(Predicate { !viewModel.activeSessionButtonClickedRelay.hasValue() })
            .take(1)
            .subscribe { viewModel.activeSessionButtonClickedRelay.onNext(Unit) }
            .disposeOnDestroy()

        // A modal explaining that parking must be paid is shown only when the clicked entity has
        // an id.
        viewModel.onInfoModalClickedRelay.subscribe {
            if (it?.entity?.parkingEntity?.entityId != null) {
                StandardDialogFragment.show(
                    supportFragmentManager,
                    StandardDialogFragment.Configuration(
                        dialogType = DialogType.NEED_TO_PAY_INFO_MODAL,
                        title = getString(R.string.need_to_pay_for_parking),
                        body = getString(R.string.need_to_pay_for_parking_description),
                        primaryButtonText = getString(R.string.open_preferences),
                        isCancelable = true
                    ),
                    true
                )
                analyticsService.addAction(
                    AnalyticsEvent.CTA(
                        AnalyticsButtonNames.NeedPay,
                        AnalyticsScreenNames.parkingPreview
                    )
                )
            }
        }.disposeOnDestroy()

        // Follow-me mode needs premium access; without it the paywall opens.
        viewModel.onRequestStartKerbPilot.subscribe {
            if (viewModel.subscriptionStatusState.value?.hasPremiumAccess() == true) {
                locationAccessResolutionHelper.ensureLocationAccess(LocationAccessResolutionContext.StartFollowMeMode)
            } else {
                goToPaywallActivity()
            }
        }.disposeOnDestroy()
    }

    /**
     * INVISIBLE keeps the buttons' space in the layout, unlike GONE.
     */
    private fun updateBottomButtonsVisibility(visible: Boolean) {
        binding.locationButtonsLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Any other type leaves the sheet unchanged.
     */
    private fun onBottomSheetTypeChanged(type: BottomSheetType) {
        when (type) {
            BottomSheetType.None -> {
                bottomSheetHelper.renderBottomSheet(BottomSheetContent.None)
                parkingPreviewActionButtonHelper.closeParkingSessionDialogIfNeeded(this)
            }
            is BottomSheetType.Preview -> bottomSheetHelper.renderBottomSheet(type.content)
            is BottomSheetType.RestrictedBay -> {
                goToPaywallActivity()
                viewModel.clearBaySelection()
            }
            else -> Unit
        }
    }

    /**
     * One status change updates map content, drawer, navigation buttons, filters button, tabs,
     * analytics and the street view button, in that order.
     */
    private fun updateSubscriptionStatus(subscriptionStatus: SubscriptionStatus) {
        viewModel.updateMapContentAfterSubscriptionStatusChanges(subscriptionStatus)
        updateNavigationMenu(subscriptionStatus)
        navigationAndFollowMeHandler.updateButtonWithButtonStatus(subscriptionStatus)
        updateMapFiltersButton(subscriptionStatus)
        mainTabLayoutHelper.removePremiumRestriction(subscriptionStatus.hasPremiumAccess())
        trackIfSubscriptionCancelled(subscriptionStatus)
        trackIfPremiumAccessLost(subscriptionStatus)
        parkingPreviewActionButtonHelper.updateStreetViewButtonForSubscription(subscriptionStatus, binding)
    }

    /**
     * Example: the prefs say purchased but the new status is not purchased, so the not-subscribed
     * event is sent; then the new value is stored. A disabled status skips all of this.
     */
    private fun trackIfSubscriptionCancelled(subscriptionStatus: SubscriptionStatus) {
        if (subscriptionStatus.isDisabled()) return
        val isSubscriptionPurchased = subscriptionStatus.isPurchased()
        if (!isSubscriptionPurchased &&
            with(SubscriptionSharedPrefsUtil) { defaultSharedPreferences.isSubscriptionPurchased() }
        ) {
            viewModel.analyticsNotSubscribed()
        }
        with(SubscriptionSharedPrefsUtil) { defaultSharedPreferences.setSubscriptionPurchased(isSubscriptionPurchased) }
        viewModel.analyticsSubscriptionProperty(isSubscriptionPurchased)
    }

    /**
     * Losing premium, i.e. stored true and now false, resets the map filters once, because the
     * stored flag is overwritten with false afterwards.
     */
    private fun trackIfPremiumAccessLost(subscriptionStatus: SubscriptionStatus) {
        if (subscriptionStatus.isDisabled()) return
        val currentPremiumAccess = subscriptionStatus.hasPremiumAccess()
        if (!currentPremiumAccess && with(SubscriptionSharedPrefsUtil) { defaultSharedPreferences.hasPremiumAccess() }) {
            viewModel.resetMapFilterAfterUnsubscribes()
        }
        with(SubscriptionSharedPrefsUtil) { defaultSharedPreferences.setPremiumAccess(currentPremiumAccess) }
    }

    /**
     * Free or disabled plans get the plain logo, all others the premium logo; the subscription
     * item reads as trial or premium and is hidden when subscriptions are disabled.
     */
    private fun updateNavigationMenu(subscriptionStatus: SubscriptionStatus) {
        Timber.d("updateNavigationMenu: %s", subscriptionStatus)
        val imageView =
            binding.navView
                .getHeaderView(0)
                .findViewById<ImageView>(R.id.drawerHeaderImage)
        (if (subscriptionStatus.isFreePlan() || subscriptionStatus.isDisabled()) R.drawable.logo else R.drawable.logo_premium)
            .also { imageView.setImageResource(it) }

        if (subscriptionStatus.isBackendTrialPremium()) {
            binding.navView.menu
                .findItem(R.id.menu_nav_subscription)
                .actionView
                ?.findViewById<TextView?>(R.id.title)
                ?.setText(R.string.menu_item_premium_trial)
        } else {
            binding.navView.menu
                .findItem(R.id.menu_nav_subscription)
                .actionView
                ?.findViewById<TextView?>(R.id.title)
                ?.setText(R.string.menu_item_premium)
        }

        if (subscriptionStatus.isDisabled()) {
            binding.navView.menu.findItem(R.id.menu_nav_subscription).isVisible = false
        }
    }

    /**
     * Observes filter changes for the badge, bound to the status that was current when this was
     * called.
     */
    private fun mapFiltersChangeForBadgeObserver(subscriptionStatus: SubscriptionStatus) {
        val observer =
            MapFiltersBadgeUpdater(

                subscriptionStatus,
                this,
            )

        viewModel.filterChangeForBadge.observe(
            this,
            Observer {
                observer.invoke(it)
            },
        )
    }

    /**
     * With filters behind the paywall, a tap opens the paywall and the button shows the locked
     * background; otherwise the shared debounced listener opens the filters dialog.
     */
    private fun updateMapFiltersButton(subscriptionStatus: SubscriptionStatus) {
        val mapFiltersButton = binding.mapFiltersButton

        if (HideBehindPaywallUtil.mapFiltersBlockedBySubscription(
                subscriptionStatus,
                viewModel.paywallFeatureConfig,
            )
        ) {
            mapFiltersButton.setOnClickListener {
                onActionViewClicked(it)
                goToPaywallActivity()
                viewModel.analyticsMapFiltersClicked()
            }
            mapFiltersButton.setBackgroundResource(R.drawable.ic_map_filters_behind_paywall)
        } else {
            mapFiltersButton.setOnClickListener(mapFiltersClickListener)
            mapFiltersChangeForBadgeObserver(subscriptionStatus)
        }
    }

    /**
     * Shows the window's start time, start day and month, and short duration.
     */
    private fun renderTimeWindow(timeWindow: TimeWindow) {
        binding.fromTimeValue.text = DateTimeFormatter.formatTime(timeWindow.start)
        binding.fromDateValue.text = DateTimeFormatter.formatDayAndMonth(timeWindow.start)
        binding.durationValue.text =
            DurationFormatter.formatShort(timeWindow.duration, this)
    }

    private fun showTimeWindowUpdatedDialog(timeWindow: TimeWindow) {
        StandardDialogFragment.show(
            supportFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.TIME_WINDOW_UPDATED,
                getString(R.string.outdated_time_window_title),
                getString(R.string.outdated_time_window_body),
                getString(R.string.ok_thanks),
            ),
            true,
        )
    }

    /**
     * Only true opens the configuration alert screen.
     */
    private fun renderAppUpdateScreen(needUpdate: Boolean) {
        Timber.d("renderAppUpdateScreen >> $needUpdate")
        if (needUpdate) {
            startActivity(
                Intent(
                    this,
                    AppConfigurationAlertActivity::class.java,
                ),
            )
        }
    }

    /**
     * Returns null when no location has been published or the published Optional is empty.
     */
    fun getLastKnownLocation(): Location? = viewModel.lastKnownLocationSubject.value?.orElse(null)

    /**
     * Passes the selected place to the navigation screen together with the destination.
     */
    internal fun openNavigation(
            destination: MappableToNavParkingEntity,
            smartDrivingType: NavigationActivity.SmartDrivingType,
    ) {
        val selectedPlaceData = viewModel.selectedPlaceState.value?.placeData
        smartParkingModePresentationHelper.navigateToNavigationScreen(
            destination,
            smartDrivingType,
            selectedPlaceData,
        )
    }

    /**
     * The first intent is the chooser target and the rest become its initial intents. Example: [A,
     * B, C] opens a chooser for A with B and C listed; an empty list throws
     * IndexOutOfBoundsException.
     */
    private fun navigationButtonClicked(intents: List<Intent>) {
        val targetIntent =
            Intent.createChooser(
                intents[0],
                getString(R.string.select_navigation_app_title),
            )
        val targetIntentsArray =
            intents
                .filterIndexed { index, _ -> index > 0 }
                .toTypedArray()

        targetIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntentsArray)

        ContextCompat.startActivity(this, targetIntent, null)
    }

    /**
     * The same screen opens from a tap and from openDateTimeFiltersSubject.
     */
    private fun initDateTimeFilters() {
        binding.dateTimeFiltersContainer.setOnClickListener {
            onActionViewClicked(it)
            openingDateTimeFiltersScreen()
        }

        val disposable: Disposable =
            viewModel.openDateTimeFiltersSubject
                .subscribe {
                    openingDateTimeFiltersScreen()
                }
        disposable.disposeOnDestroy()
    }

    /**
     * Ignored while location access is being resolved. During a product tour the time-window
     * screen is told to keep selection always enabled.
     */
    private fun openingDateTimeFiltersScreen() {
        if (isNotResolvingLocationAccess()) {
            searchFlow.handleTimeWindowViewClicked()
            val intent = Intent(this, TimeWindowActivity::class.java)
            intent.putExtra(
                TimeWindowActivity.EXTRA_SELECT_ALWAYS_ENABLED,
                productTourStartHelper.isAnyTourActive(),
            )
            timeWindowLauncher.launch(intent)
            viewModel.openDateTimeFilters()
        }
    }

    /**
     * The toggle keeps the drawer's button state in step with the drawer, and syncState is called
     * again after each open.
     */
    private fun initDrawer() {
        val toggle = DrawerStateToggle(this, binding.drawerLayout)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.navigationButton.setOnClickListener {
            onActionViewClicked(it)
            binding.drawerLayout.openDrawer(Gravity.LEFT)
            toggle.syncState()
        }

        // The debug item is visible only in in-house builds.
        binding.navView.menu.findItem(R.id.menu_nav_debug).isVisible = IS_INHOUSE_BUILD
        binding.navView.setNavigationItemSelectedListener(this)
        binding.buildVersionLabel.text = resources.getString(R.string.about_version_number, "4.9.9")
    }

    /**
     * Items returning true are shown as selected. The account and news branches end at the final
     * return false, as do unknown items.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_nav_about -> {
                openAboutScreen()
                viewModel.onDrawerState(DrawerStatus.CLICK_ABOUT)
                return true
            }

            R.id.menu_nav_debug -> {
                openDebugScreen()
                return true
            }

            R.id.menu_nav_help_center -> {
                viewModel.onDrawerState(DrawerStatus.CLICK_HELP_CENTER)
                openHelpCenter()
                return true
            }

            R.id.menu_nav_my_account -> {
                when (val userAccount = viewModel.drawerUserAccountState.value) {
                    is AnonymousUser -> {
                        viewModel.onDrawerState(DrawerStatus.CLICK_SIGNUP_LOGIN)
                        login()
                        return false
                    }

                    is AuthenticatedUser -> {
                        viewModel.onDrawerState(DrawerStatus.CLICK_YOUR_ACCOUNT)
                        openYourAccountScreen()
                    }

                    null -> Unit
                }
            }

            R.id.menu_nav_news -> {
                viewModel.onDrawerState(DrawerStatus.CLICK_NEWS)
                openNewsFeedScreen()
            }

            R.id.menu_nav_parking_preferences -> {
                showPreferences()
                viewModel.onDrawerState(DrawerStatus.CLICK_PARKING_PREFS)
                return true
            }

            R.id.menu_nav_rate_app -> {
                viewModel.onDrawerState(DrawerStatus.CLICK_RATE_APP)
                openRateApp()
                return true
            }

            R.id.menu_nav_share_app -> {
                viewModel.onDrawerState(DrawerStatus.CLICK_SHARE_APP)
                openShareApp()
                return true
            }

            R.id.menu_nav_subscription -> {
                viewModel.onDrawerState(DrawerStatus.CLICK_SUBSCRIPTION)
                openSubscriptionScreen()
                return true
            }
        }
        return false
    }

    /**
     * Tabs start from the view model's current type and premium state; every change is reported
     * through onTabSelected.
     */
    private fun initMainTab() {
        mainTabLayoutHelper = MainTabLayoutHelper(
            binding.mainTabLayout,
            viewModel.mapViewTypeState.value!!,
            viewModel.subscriptionStatusState.value?.hasPremiumAccess() ?: false,
            object : MainTabLayoutHelper.OnMainTabSelectedListener {
                override fun onTabSelected(
                    viewType: MapViewType,
                    initSelection: Boolean,
                    reselection: Boolean
                ) {
                    Timber.d("onTabSelected: viewType - $viewType, initSelection - $initSelection, reselection - $reselection")
                    // Zone view always resets the 2D/3D helper, even on reselection.
                    if (viewType == MapViewType.ZONE_VIEW) {
                        perspective2D3DHelper.handleSwitchToZoneView()
                    }
                    // Reselecting a tab changes nothing except that reselecting bay view tells the
                    // product tour and perspective helper.
                    if (reselection) {
                        if (viewType == MapViewType.BAY_VIEW) {
                            productTourHandleSwitchedToBayView()
                        }
                    } else {
                        // A real change hides the reminder, collapses a no-data sheet and redraws
                        // for the new type; the initial selection is not reported back to the view
                        // model.
                        tooltipReminderHelper.hideZoneViewReminderTooltip(viewType == MapViewType.ZONE_VIEW)
                        bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()
                        renderMapViewTypeChanged(viewType, viewModel.mapViewTypeState.value!!, initSelection)
                        if (!initSelection) {
                            viewModel.onMapViewTypeChanged(viewType = viewType)
                        }
                    }
                }
            },
        )

        // Important: make sure all tabs are disabled by default when creating the map tabs
        mainTabLayoutHelper.disableAllTabs()
    }

    /**
     * Applies a view type to the screen, using the old type to decide whether to zoom. During the
     * initial selection no zoom or list change is made.
     */
    fun renderMapViewTypeChanged(
        mapViewType: MapViewType,
        oldValue: MapViewType,
        initSelection: Boolean
    ) {
        when (mapViewType) {
            // Zone view re-enables auto-selection, hides filters and the location container,
            // closes any list, and zooms out unless this is the initial selection.
            MapViewType.ZONE_VIEW -> {
                autoSelectZone = true
                binding.mapFiltersButton.hide()
                binding.navigationButton.show()
                binding.appBar.show()
                binding.locationContainer.root.hide()
                // Hides navigation while the zoom-based zone view is shown.
                setTemporaryNavigationHiddenceFlag(TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC_ZOOM, true)
                closeBayListIfShown()
                if (!initSelection) {
                    zoomToZoneViewLevel()
                }
            }

            // Bay view clears the zone selection and closes lists.
            MapViewType.BAY_VIEW -> {
                binding.mapFiltersButton.show()
                binding.navigationButton.show()
                setTemporaryNavigationHiddenceFlag(TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC_ZOOM, false)
                viewModel.clearZoneSelection()
                closeBayListIfShown()
                // Coming from zone view or the restricted list, the map zooms back in to the
                // default bay zoom.
                if (oldValue == MapViewType.ZONE_VIEW || oldValue == MapViewType.RESTRICTED_LIST_VIEW) {
                    if (!initSelection) {
                        zoomToBayViewLevel()
                    }
                }
            }

            // List view opens the bay list and, coming from zone view, zooms in as well.
            MapViewType.LIST_VIEW -> {
                viewModel.clearZoneSelection()
                if (!initSelection) {
                    showBayListIfNotShown()
                    if (oldValue == MapViewType.ZONE_VIEW) {
                        zoomToBayViewLevel()
                    }
                }
            }

            // The restricted list is shown only outside the initial selection.
            MapViewType.RESTRICTED_LIST_VIEW -> {
                viewModel.clearZoneSelection()
                if (!initSelection) {
                    showFreemiumRestrictedListView()
                }
            }

            // Active session view only brings back the filters and navigation buttons.
            MapViewType.ACTIVE_PARKING_SESSION -> {
                binding.mapFiltersButton.show()
                binding.navigationButton.show()
            }

            // Parking session view hides both buttons and shows the session header.
            MapViewType.PARKING_SESSION -> {
                binding.mapFiltersButton.hide()
                binding.navigationButton.hide()
                // Center the selected bay only while the location header isn't visible yet
                if (!parkingSessionHeaderHelper.isLocationHeaderVisible(binding)) {
                    centerTheSelectedBayToVisibleViewPortForParkingSession()
                }
                parkingSessionHeaderHelper.show(binding)
            }
        }
    }

    /**
     * Example: a default screen height of 800 px and an app bar of 150 px give a bottom padding of
     * 650.
     */
    private fun centerTheSelectedBayToVisibleViewPortForParkingSession() {
        val maxHeight = dimenAsPx(R.dimen.parking_session_screen_default_height)

        viewModel.baySelectionLive.value?.entity?.location?.let {
            panToSelectedFeature(
                it,
                maxHeight.toDouble() - binding.appBar.height,
                viewModel.desiredZoomForSelectedBay(),
            )
        }
    }

    private fun zoomToBayViewLevel() {
        // Marks the zoom as button-driven so the reminder is hidden and the bay may be cleared;
        // the animator listener receives the activity.
        cameraMoveTriggeredByButtonAction = true
        doWithMapboxMap { mapboxMap ->
            CameraUtils.moveCameraTo(
                mapboxMap = mapboxMap,
                point = mapboxMap.cameraState.center,
                zoom = ZoomLevel.DEFAULT.value,
                animate = true,
                callback = ZoomToBayViewLevelAnimatorListener(this)
            )
        }
    }

    /**
     * Called when the user reselects bay view, and passed on to the search flow and 2D/3D helper.
     */
    internal fun productTourHandleSwitchedToBayView() {
        searchFlow.handleSwitchedToBayView()
        perspective2D3DHelper.handleSwitchToBayView()
    }

    private fun zoomToZoneViewLevel() {
        // Zooms to 13.5 around the current center, marked as button-driven.
        cameraMoveTriggeredByButtonAction = true
        doWithMapboxMap { mapboxMap ->
            CameraUtils.moveCameraTo(
                mapboxMap = mapboxMap,
                point = mapboxMap.cameraState.center,
                zoom = 13.5,
                animate = true,
                callback = ZoomToZoneViewLevelAnimatorListener(this)
            )
        }
    }

    /**
     * The free plan opens the paywall; every other plan opens the status screen. A null status
     * throws from !!.
     */
    private fun openSubscriptionScreen() {
        val status = viewModel.subscriptionStatusState.value
        if (status!!.isFreePlan()) {
            goToPaywallActivity()
        } else {
            goToSubscriptionStatusActivity()
        }
    }

    /**
     * The paywall result returns to paywallLauncher.
     */
    private fun goToPaywallActivity() {
        val intent = Intent(this, PaywallActivity::class.java)
        paywallLauncher.launch(intent)
    }

    private fun goToSubscriptionStatusActivity() {
        startActivity(Intent(this, SubscriptionStatusActivity::class.java))
    }

    /**
     * Each list is added to the back stack under its tag, which isFragmentShown later compares.
     */
    private fun showBayListIfNotShown() {
        if (isBayListShown()) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack("BayListFragment")
        transaction.replace(R.id.baysListContainer, BayListFragment::class.java, null)
        transaction.commit()
    }

    /**
     * Any product tour is cancelled before the restricted list is shown.
     */
    private fun showFreemiumRestrictedListView() {
        if (isFreemiumRestrictedListShown()) return
        productTourStartHelper.cancelAnyToursShown()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack("FreemiumRestrictedListFragment")
        transaction.replace(R.id.baysListContainer, FreemiumRestrictedListFragment::class.java, null)
        transaction.commit()
    }

    /**
     * Popping removes only the top entry, so only a list on top is closed.
     */
    private fun closeBayListIfShown() {
        // Pop the list fragment if one of the lists is on top of the back stack
        if (isBayListShown() || isFreemiumRestrictedListShown()) {
            supportFragmentManager.popBackStack()
        }
    }

    private fun isBayListShown(): Boolean {
        return isFragmentShown("BayListFragment")
    }

    private fun isFreemiumRestrictedListShown(): Boolean {
        return isFragmentShown("FreemiumRestrictedListFragment")
    }

    /**
     * Looks only at the top back stack entry. Example: an empty back stack gives false; a stack
     * whose top is named BayListFragment gives true for that tag.
     */
    private fun isFragmentShown(tag: String): Boolean {
        var isShown = false
        if (supportFragmentManager.backStackEntryCount > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            isShown = entry.name == tag
        }
        return isShown
    }

    /**
     * The screens below are started without waiting for a result.
     */
    private fun openAboutScreen() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun openHelpCenter() {
        helpCenterLauncher.launch(Intent(this, HelpCenterDrawerActivity::class.java))
    }

    private fun openYourAccountScreen() {
        startActivity(Intent(this, YourAccountActivity::class.java))
    }

    private fun openDebugScreen() {
        startActivity(Intent(this, BuildVersionActivity::class.java))
    }

    private fun openNewsFeedScreen() {
        startActivity(Intent(this, AppyContentCardsActivity::class.java))
    }

    /**
     * Each email variant passes its own selector for picking the template out of the global
     * configuration.
     */
    private fun openSupportEmail() {
        openFeedbackEmail(SupportEmailSelector)
    }

    fun openSuggestEditEmail() {
        openFeedbackEmail(SuggestEditEmailSelector)
    }

    fun openMappingRequestEmail() {
        openFeedbackEmail(MappingRequestEmailSelector)
    }

    private fun openShareApp() {
        openShareAppScreen(ShareAppSelector)
    }

    /**
     * Runs after the delay on the main looper. The email gets the selected feature, visible
     * authorities, camera center or null before the map loads, and premium state; a null status
     * throws from !!.
     */
    private fun openFeedbackEmail(fetchEmailTemplate: (GlobalConfiguration) -> FeedbackEmail?) {
        Handler(mainLooper).postDelayed({
            val disposable = CompositeDisposable()
            AboutUtils.openEmailClientForSuggestion(
                this,
                disposable,
                getKoin().get<ConfigurationRepository>(),
                fetchEmailTemplate,
                viewModel.selectedFeature(),
                viewModel.getVisibleAuthorities(),
                mapboxMapBehaviorSubject.value?.cameraState?.center,
                viewModel.subscriptionStatusState.value!!.hasPremiumAccess())
            // The disposable belongs to this call and is handed to disposeOnPause.
            disposable.disposeOnPause()
        }, FEEDBACK_EMAIL_DELAY_IN_MILLIS)
    }

    /**
     * Same pattern as the feedback email, but without delay.
     */
    private fun openShareAppScreen(
        fetchShareApp: (GlobalConfiguration) -> ShareApp?
    ) {
        val disposable = CompositeDisposable()
        AboutUtils.openShareApp(
            this,
            disposable,
            getKoin().get<ConfigurationRepository>(),
            fetchShareApp
        )
        disposable.disposeOnPause()
    }

    /**
     * Two rating paths: the store screen and the in-app flow.
     */
    private fun openRateApp() {
        AboutUtils.rateApp(this)
    }

    private fun openRateInApp() {
        AboutUtils.rateInApp(this)
    }

    /**
     * Connects the sheet's behaviour to the helper, then reacts to content and to how far the
     * sheet is expanded.
     */
    private fun initBottomSheet() {
        bottomSheetHelper = BottomSheetHelper(
            viewModel,
            this,
            BottomSheetBehavior.from(binding.viewBottomSheet.root),
            binding.viewBottomSheet,
            productTourStartHelper,
            viewModel.paywallFeatureConfig,
            parkingPreviewActionButtonHelper
        )

        // A bay preview pans the bay into the space above the sheet, closes the bottom banner for
        // good and refreshes the sheet.
        bottomSheetHelper.stateLiveData.observe(this) { state ->
            when (state.content) {
                is BottomSheetContent.BayPreview -> {
                    state.content.payload.entity.location?.let {
                        panToSelectedFeature(it, state.height.toDouble(), viewModel.desiredZoomForSelectedBay())
                    }
                    searchFlow.handleBottomBannerClose()
                    bottomSheetHelper.dontShowBottomBannerAgain()
                    viewModel.refreshBottomSheet()
                }
                is BottomSheetContent.ZonePreview -> Unit
                is BottomSheetContent.NoDataMappingRequest,
                BottomSheetContent.NoDataParkingSuggestion,
                is BottomSheetContent.NoDataNearestParking,
                BottomSheetContent.NoDataZoneOptions -> Unit
                BottomSheetContent.None -> Unit
                BottomSheetContent.BottomBanner -> Unit
                is BottomSheetContent.ChoiceDrawer -> binding.locationButtonsLayout.requestLayout()
            }
            // The street view button's visibility follows every content change.
            parkingPreviewActionButtonHelper.showStreetViewButtonVisibleOnBottomSheet(state.content, binding)
        }

        // Combined with the bottom-button stream so the fade is recomputed when either changes;
        // only the percentage is used.
        bottomSheetHelper.percentExpanded
            .combineWith(
                viewModel.isBottomButtonsVisible().asFlow().asLiveData()
            ) { percentExpanded, _ -> percentExpanded }
            .observe(this) {
                it ?: return@observe
                // Fading only applies while a bay or zone preview is shown; other sheets count as
                // 0, which keeps the buttons fully visible.
                val percent = if (bottomSheetHelper.stateLiveData.value?.content is BottomSheetContent.BayPreview ||
                    bottomSheetHelper.stateLiveData.value?.content is BottomSheetContent.ZonePreview) {
                        it
                    } else {
                        0f
                    }
                // The percentage is doubled before the slide, so the buttons reach their end value
                // by the time the sheet is half expanded.
                val locationButtonAlpha = getSlideValue(1f, 0f, percent * 2)
                binding.locationButtonsLayout.apply {
                    if (locationButtonAlpha != alpha) {
                        alpha = locationButtonAlpha
                    }
                    // An alpha of exactly 0 removes the location buttons from the layout.
                    this.visibility = if (locationButtonAlpha == 0f) View.GONE else View.VISIBLE
                }
                val streetViewAlpha = locationButtonAlpha
                binding.streetsViewButton.apply {
                    if (streetViewAlpha != alpha) {
                        alpha = streetViewAlpha
                    }
                    // Street view stays gone outside a bay preview or when faded out.
                    val streetViewVisibility = bottomSheetHelper.stateLiveData.value?.content is BottomSheetContent.BayPreview

                    this.visibility = if (!streetViewVisibility || locationButtonAlpha == 0f) View.GONE else View.VISIBLE
                }

                // Elevations fall from each element's maximum toward the expanded sheet's
                // elevation as the sheet opens.
                val appBarMaxElevation = resources.getDimension(R.dimen.main_top_bar_elevation)
                val navigationButtonMaxElevation =
                    resources.getDimension(R.dimen.main_floating_button_elevation)
                val loadingLayerMaxElevation = resources.getDimension(R.dimen.main_loading_elevation)
                val minElevation = resources.getDimension(R.dimen.bottom_sheet_expanded_elevation)
                binding.appBar.elevation = getSlideValue(appBarMaxElevation, minElevation, percent)
                binding.loadingLayer.elevation =
                    getSlideValue(loadingLayerMaxElevation, minElevation, percent)
                binding.navigationButton.elevation =
                    getSlideValue(navigationButtonMaxElevation, minElevation, percent)
                binding.mapFiltersButton.elevation =
                    getSlideValue(navigationButtonMaxElevation, minElevation, percent)
            }
    }

    /**
     * Delegates to the smart parking helper, which keeps the flags by description.
     */
    fun setTemporaryNavigationHiddenceFlag(flagDescription: String, hide: Boolean) = smartParkingModePresentationHelper.setTemporaryNavigationHiddenceFlag(flagDescription, hide)

    /**
     * Loaded bays are selected at once; unloaded bays are panned to first and selected after the
     * camera settles through selectEntityAfterCameraMove.
     */
    internal fun selectPin(parkingEntityId: String, centroid: Point) {
        if (viewModel.isEntityLoaded(parkingEntityId)) {
            viewModel.onPinSelected(parkingEntityId, isSelectedFromList = false)
            // Selecting a pin stops follow-me mode; otherwise a pin with an active session opens
            // that session.
            if (followMeHandler.isStarted) {
                followMeHandler.stop()
            } else if (viewModel.isActiveParkingSession(parkingEntityId)) {
                viewModel.analyticsActiveSessionOnMapClicked()
                parkingPreviewActionButtonHelper.startActiveParkingSession(this, viewModel)
            }
        } else {
            // The camera listener passes this id to the view model once the move ends.
            selectEntityAfterCameraMove = parkingEntityId
            panToSelectedFeature(centroid, NO_BOTTOM_PADDING)
        }
    }

    private fun panToSelectedFeature(
        location: Point,
        bottomPadding: Double,
        desiredZoom: Double? = null,
        animate: Boolean = true
    ) {
        // This flag is set before the map is fetched, so the move is marked as selection-driven
        // even if the map arrives later; the move's animation listener clears it when it ends.
        cameraMoveTriggeredBySelectPin = true
        // The camera move itself is done by PanToFeatureCameraMove once the map is available.
        doWithMapboxMap(PanToFeatureCameraMove(desiredZoom, location, animate, bottomPadding, this))
    }

    /**
     * Changes only the bottom padding of the camera, so the visible center shifts above the
     * covered area.
     */
    fun paddingToMapBottom(padding: Double) {
        doWithMapboxMap { mapboxMap ->
            mapboxMap.setCamera(
                CameraOptions.Builder()
                    .padding(EdgeInsets(0.0, 0.0, padding, 0.0))
                    .build()
            )
        }
    }

    /**
     * Jumps to the last known location, reporting start and end to the view model; with no known
     * location nothing moves.
     */
    internal fun moveCameraToCurrentLocation(
        mapboxMap: MapboxMap,
        zoomLevel: ZoomLevel? = null,
        animate: Boolean = true
    ) {
        cameraMoveTriggeredByButtonAction = true
        getLastKnownLocation()?.let { location ->
            viewModel.onMoveToCurrentLocation(
                mapboxMap.cameraState.center,
                location.toPoint(),
                location.accuracy)
            CameraUtils.moveCameraTo(mapboxMap, location.toPoint(), zoomLevel, null, animate, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    viewModel.onMoveToCurrentLocationFinished()
                    cameraMoveTriggeredByButtonAction = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    cameraMoveTriggeredByButtonAction = false
                    viewModel.onMoveToCurrentLocationFinished()
                }
            })
        }
    }

    private var cameraMoveTriggeredBySearchResult = false
    private var showSkipProductTourDialogOnNextResume = false

    /**
     * Posted to the main looper so the drawer and sheet change on a later pass; the flag is reset
     * straight away.
     */
    override fun notifyAppWasBackgroundForLong() {
        Timber.d("App was on background! Forcing Expanded ChoiceDrawer...")
        Handler(mainLooper).post {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.forceUpdateBottomSheet(
                BottomSheetContent.ChoiceDrawer(true)
            )
            if (viewModel.currentActiveParkingSession != null)
                viewModel.activeSessionButtonClickedRelay.onNext(Unit)
        }
        resetAppWasBackgroundForLongNotificationFlag()
    }

    /**
     * Each resume checks for an app update, moves the time window to now, watches for outdated
     * windows, refreshes the sheet and recounts content cards.
     */
    override fun onResume() {
        super.onResume()

        viewModel.checkAppUpdateStatus()

        viewModel.updateTimeWindowToNow()

        // Added on each resume and removed in onPause, so only one registration exists at a time.
        viewModel.outdatedTimeWindowUpdated.observe(this, outdatedTimeWindowObserver)

        if (showSkipProductTourDialogOnNextResume) {
            showSkipProductTourDialogOnNextResume = false
        }

        bottomSheetHelper.refresh()

        checkBrazeContentCards()
    }

    override fun onPause() {
        super.onPause()
        viewModel.outdatedTimeWindowUpdated.removeObserver(outdatedTimeWindowObserver)
    }

    /**
     * Registers in-app messages again after the activity comes back from being stopped.
     */
    override fun onRestart() {
        super.onRestart()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    /**
     * The pins are released and location updates removed before super.onDestroy; the receiver is
     * unregistered from the same context it was registered on.
     */
    override fun onDestroy() {
        pinManager?.onDestroy()
        locationEngine.removeLocationUpdates(locationEngineCallback)
        super.onDestroy()

        applicationContext.unregisterReceiver(navigationAndFollowMeHandler.broadcastReceiver)
    }

    /**
     * The camera, app-start state, resolution state and search state are all written to the same
     * bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        putMapData(outState)
        locationAccessResolutionHelper.saveState(outState)
        searchFlow.saveState(outState)
        viewModel.onSaveState()
    }

    /**
     * Results are handed to permissionUtils, which calls back into onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //region Received intents
    private fun handleSelectedPlaceChanged(result: SelectedPlace) {
        Timber.d("SLIMA: handleSelectedPlaceChanged($result)")
        // Reacts to each selected place: clears, marks or moves according to its kind.
        when (result) {
            is SelectedPlace.NoLocation -> {
                clearSearchQuery()
                selectedPlaceMarkerHelper?.clearMarker()
                viewModel.onSearchClearedUpdateBaysWalkingDistance()

                // Clearing can also start a search for the current location once no resolution is
                // running.
                if (result.searchCurrentLocation && isNotResolvingLocationAccess()) {
                    locationAccessResolutionHelper.ensureLocationAccess(LocationAccessResolutionContext.SearchForCurrentLocation)
                }
            }

            is SelectedPlace.CurrentLocation -> {
                // The current-location place moves the map only after the start check and when no
                // navigation resolution is running.
                if (isStartFlowLocationCheckDone() &&
                    locationAccessResolutionHelper.isNotResolvingLocationAccess(
                        ResolutionType.NAVIGATE_TO_PARKING,
                        ResolutionType.NAVIGATE_TO_PARKING_WITH_ENTITY,
                    )
                ) {
                    if (result.moveMap) {
                        locationAccessResolutionHelper.ensureLocationAccess(
                            LocationAccessResolutionContext.MoveToCurrentLocation()
                        )
                    }
                }

                updatePinAfterPlaceChanged(result.placeData)
            }

            is SelectedPlace.Place -> {
                val point = result.placeData.point

                // Place and location-code results mark the map only for POI points, and center the
                // camera without animation when asked.
                if (result.isPoiPoint) {
                    updatePinAfterPlaceChanged(result.placeData)
                }

                if (result.moveMap) {
                    doWithMapboxMap { mapboxMap ->
                        mapboxMap.setCamera(CameraOptions.Builder().center(point).build())
                    }
                }
            }

            is SelectedPlace.LocationCode -> {
                val point = result.placeData.point

                if (result.isPoiPoint) {
                    updatePinAfterPlaceChanged(result.placeData)
                }

                if (result.moveMap) {
                    doWithMapboxMap { mapboxMap ->
                        mapboxMap.setCamera(CameraOptions.Builder().center(point).build())
                    }
                }
            }

            else -> {}
        }
    }

    private fun updatePinAfterPlaceChanged(placeData: PlaceData) {
        // Marks the camera as moved by a search, so later moves may clear the bay and the
        // first-location jump is skipped.
        cameraMoveTriggeredBySearchResult = true

        binding.searchQuery.apply {
            isEnabled = true
            text = placeData.title
        }

        binding.clearSearchIcon.isVisible = true
        binding.searchIcon.isGone = true

        selectedPlaceMarkerHelper?.setMarker(placeData.point)
        viewModel.clearZoneSelection()
    }

    /**
     * Resets the search field to the hint and swaps the clear icon for the search icon.
     */
    private fun clearSearchQuery() {
        binding.searchQuery.apply {
            isEnabled = false
            setText(R.string.place_search_destination_field_hint)
        }
        binding.clearSearchIcon.isGone = true
        binding.searchIcon.isVisible = true
    }

    //end region

    //region DrawUserAccount
    private fun renderDrawUserAccount(userAccount: UserAccount) {
        // The header click and the two layouts follow the account kind; name and email are shown
        // only for an authenticated user.
        binding.navView.getHeaderView(0).apply {
            findViewById<View>(R.id.drawerHeaderUserAccount).setOnClickListener {
                when (userAccount) {
                    is AnonymousUser -> {
                        viewModel.onDrawerState(DrawerStatus.CLICK_SIGNUP_LOGIN)
                        login()
                    }

                    is AuthenticatedUser -> {
                        viewModel.onDrawerState(DrawerStatus.CLICK_YOUR_ACCOUNT)
                        openYourAccountScreen()
                    }
                }
            }
            findViewById<View>(R.id.layout_authenticate_user).isVisible = userAccount is AuthenticatedUser
            findViewById<View>(R.id.layout_anonymous_user).isVisible = userAccount is AnonymousUser
            if (userAccount !is AnonymousUser && userAccount is AuthenticatedUser) {
                findViewById<TextView>(R.id.userNameLabel).text = userAccount.name.getString(context)
                findViewById<TextView>(R.id.userEmailLabel).text = userAccount.email.getString(context)
            }
        }
    }

    /**
     * Reads the map and style with !!, which is only valid because observeViewState is called
     * after the map is published.
     */
    private fun renderMapContentBayShapes(state: MapContentBayShapes) {
        val startTimeInMs = System.currentTimeMillis()

        val mapboxMap = mapboxMapBehaviorSubject.value!!
        val style = mapboxMap.style!!

        with(RenderMapContent) { style.mapBayShapes(state) }

        with(RenderMapContent) { style.mapWalkingDistanceRadius(viewModel) }

        val totalTime = System.currentTimeMillis() - startTimeInMs
        Timber.d("renderMapContentBayShapes: done (took $totalTime ms)")
    }

    /**
     * Draws zones and the walking-distance radius in the same style.
     */
    private fun renderMapContentZones(state: MapContentZones) {
        mapboxMapBehaviorSubject.value!!.style!!.run {
            with(RenderMapContent) { mapZones(state) }
            with(RenderMapContent) { mapWalkingDistanceRadius(viewModel) }
        }
    }

    private fun renderMapContentZonesVisibility(type: StreetParkingType) {
        mapboxMapBehaviorSubject.value!!.style!!.run {
            with(RenderMapContent) { setZoneVisibility(type) }
        }
    }

    /**
     * Updates the pin layers; the pin manager must already exist.
     */
    private fun renderMapContentPins(state: MapContentPins) {
        val startTimeInMs = System.currentTimeMillis()

        pinManager!!.update(state.pinsGroupMap)

        val totalTime = System.currentTimeMillis() - startTimeInMs
        Timber.d("renderMapContentPins: done (took $totalTime ms)")
    }

    /**
     * Example: groups A (parkable) with [f1, f2] and B (not parkable) with [f3] give the list [f1,
     * f2].
     */
    private fun checkNonVisibleBaysInFull(state: MapContentPins?) {
        if (state != null) {
            val parkableFeatures = mutableListOf<Feature>()
            state.pinsGroupMap.forEach {
                if (it.key.parkable) {
                    parkableFeatures.addAll(it.value)
                }
            }
            checkNonVisibleBays(parkableFeatures)
        }
    }

    private fun checkNonVisibleBays(listFeatures: List<Feature>) {
        // An empty list publishes an empty result without querying the map.
        if (listFeatures.isEmpty()) {
            viewModel.nonVisibleBaysListSubject.onNext(emptyList())
        } else doWithMapboxMap { mapboxMap ->
            // Initialize an empty list to hold the layer IDs
            val layerIds = mutableListOf<String>()
// For each group in PinGroup, add the layer IDs of that group if it's parkable
            PinGroup.values().forEach { group ->
                if (group.parkable) {
                    // Both the pin layers and their -cluster layers are queried.
                    val ids = pinManager!!.layerIdsByGroups(group)
                    val clusterIds = ids.map { it + "-cluster" }
                    layerIds.addAll(ids + clusterIds)
                }
            }
            // Queries the whole visible screen box.
            val screenBox =
                RenderedQueryGeometry.valueOf(mapView.getScreenBoxCoordinates())
            val queryOptions = RenderedQueryOptions(layerIds.toList(), null)
            mapboxMap.queryRenderedFeatures(screenBox, queryOptions) { expValue ->

                val queriedFeatures: List<Feature>? = expValue.value?.map { it.feature }

                val visibleBays = mutableListOf<String>()
                val nonVisibleBays = mutableListOf<String>()
                val visibleClusters = mutableListOf<String>()

                // Clusters add their own id, while single pins add their entity id both to the bay
                // list and to the cluster list.
                queriedFeatures?.let { features ->
                    for (feature in features) {
                        val entityId = feature.getStringProperty("entity-id")
                        if (feature.isCluster) {
                            feature.id()?.let { visibleClusters.add(it) }
                        } else entityId?.let {
                            visibleClusters.add(entityId)
                            visibleBays.add(entityId)
                        }
                    }
                }

                // Any bay in the input not found on screen counts as non-visible for reporting.
                for (queried in listFeatures) {
                    if (!visibleBays.contains(queried.entityId)) {
                        nonVisibleBays.add(queried.entityId)
                    }
                }

                // If anything was rendered on screen an empty list is published; otherwise the ids
                // of bays not on screen are published.
                if (visibleClusters.isNotEmpty() && visibleClusters.size > 0) {
                    viewModel.nonVisibleBaysListSubject.onNext(listOf())
                } else viewModel.nonVisibleBaysListSubject.onNext(
                    listFeatures.mapNotNull { listFeature ->
                        if (!visibleClusters.contains(listFeature.entityId)
                        ) listFeature.entityId
                        else null
                    })

                // The view model receives both lists for reporting.
                viewModel.reportBays(nonVisibleBays, visibleBays)
            }
        }
    }

    //end region

    //region PermissionUtils.Callback
    override fun onPermissionsDenied(requestCode: Int, permissionIds: List<String>) {
        Timber.d("onPermissionsDenied: requestCode = $requestCode, $permissionIds")

        // Code 1 is the start-flow request; every other code belongs to the resolution helper.
        if (requestCode == 1) {
            handleStartFlowPermissionsResult()
        } else {
            locationAccessResolutionHelper.handlePermissionsResult(requestCode, false)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, permissionIds: List<String>) {
        Timber.d("onPermissionsGranted: requestCode = $requestCode, $permissionIds")

        if (requestCode == 1) {
            handleStartFlowPermissionsResult()
        } else {
            locationAccessResolutionHelper.handlePermissionsResult(requestCode, true)
        }
    }
    //endregion

    //region MissingLocationPermissionDialogFragment.Callback
    override fun onMissingLocationPermissionDialogAccepted(type: MissingLocationPermissionDialogFragment.Type) {
        // The dialog result is passed on with acceptance as a boolean.
        locationAccessResolutionHelper.handleMissingLocationPermissionDialogResult(type, true)
    }

    override fun onMissingLocationPermissionDialogCancelled(type: MissingLocationPermissionDialogFragment.Type) {
        locationAccessResolutionHelper.handleMissingLocationPermissionDialogResult(type, false)
    }
    // endregion

    private fun shouldClearBay(): Boolean =
        !cameraMoveTriggeredBySelectPin && (cameraMoveTriggeredByButtonAction || cameraMoveTriggeredBySearchResult)

    /**
     * Public entry points for collaborators that need the map or lifecycle-bound disposal.
     */
    fun withMapboxMap(action: (mapboxMap: MapboxMap) -> Unit) = doWithMapboxMap(action)
    fun disposeSubscriptionOnDestroy(disposable: Disposable) = disposable.disposeOnDestroy()

    /**
     * Writes enabled only when it differs, then sets the puck and debug zoom label.
     */
    internal fun ensureLocationComponentEnabled(targetEnabledState: Boolean) {
        if (mapView.location.enabled != targetEnabledState) {
            mapView.location.enabled = targetEnabledState
        }

        binding.debugZoomLevel.isVisible = IS_INHOUSE_BUILD
        mapView.location.locationPuck = createAppy2DPuck(this, false)
    }

    /**
     * Each fix is published for the view model and fed to the map's location provider.
     */
    override fun updateLocation(location: Location) {
        viewModel.lastKnownLocationSubject.onNext(Optional.of(location))
        customLocationProvider.changePosition(location)
    }

    internal fun ensureLocationComponentActivated() {
        // Requests high-accuracy updates every 500 ms, at most every 100 ms; a missing permission
        // throws SecurityException, which is only logged.
        val locationEngineRequest = LocationEngineRequest.Builder(500)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .setFastestInterval(100)
            .build()
        try {
            locationEngine.requestLocationUpdates(
                locationEngineRequest,
                locationEngineCallback,
                Looper.getMainLooper()
            )
        } catch (se: SecurityException) {
            Timber.e("ensureLocationComponentActivated: requestLocationUpdates failed with $se")
        }
    }

    /**
     * Subscribes to the location subject to move the camera once, enable the map and set the
     * location provider.
     */
    internal fun moveToCurrentLocationWhenReady(
mapboxMap: MapboxMap) {
        var updatedLocation = true
        // The flag is cleared after the first handled value, so the next value reaching takeWhile
        // ends the subscription unhandled. This keeps the one-time camera jump and map enabling
        // from repeating on later location updates.
        val d = viewModel.lastKnownLocationSubject
            .takeWhile { updatedLocation }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { optional ->
                val location = optional.get()
                // The jump is skipped after a restore or a search result so the user's view is
                // kept.
                if (!isLocationRestoredFromSaveInstance && !cameraMoveTriggeredBySearchResult) {
                    Timber.d("Moving to Users location once, after location was available ...")
                    viewModel.onMoveToCurrentLocation(
                        mapboxMap.cameraState.center,
                        location!!.toPoint(),
                        accuracy = location.accuracy
                    )
                    CameraUtils.moveCameraTo(mapboxMap, location.toPoint(), zoomLevel = ZoomLevel.DEFAULT, animate = false)
                    viewModel.onMoveToCurrentLocationFinished()
                    brazePlatform.currentUser?.setLastKnownLocation(
                        location.latitude,
                        location.longitude
                    )
                    brazePlatform.requestGeofences(location.latitude, location.longitude)
                }
                // Switching the location provider and unlocking the map happen even when the jump
                // is skipped.
                mapView.location.setLocationProvider(customLocationProvider)
                enableMapInteraction()
                analyticsService.addAction(
                    AnalyticsEvent.DebugEvent(
                        mapOf("method" to "moveToCurrentLocationWhenReady", "reason" to "Used Latest location to enable Map")
                    )
                )
                viewModel.analyticsForAuthority(location!!)
                updatedLocation = false
            }

        d.disposeOnDestroy()
    }

    /**
     * Flies to the default location; the map must already be published.
     */
    internal fun moveCameraToDefaultLocation() {
        mapboxMapBehaviorSubject.value!!.flyTo(
            CameraOptions.Builder()
                .center(DEFAULT_LOCATION)
                .build()
        )
    }

    /**
     * Both permission kinds are checked after the start-flow request.
     */
    private fun handleStartFlowPermissionsResult() {
        handleStartFlowLocationAccessPermissionResult()
        handleStartFlowActivityRecognitionPermissionResult()
    }

    /**
     * The state machine receives one event for granted or denied.
     */
    private fun handleStartFlowLocationAccessPermissionResult() {
        if (permissionUtils.hasPermissions(this, LOCATION_PERMISSIONS)) {
            appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.PERMISSION_GRANTED)
        } else {
            appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.PERMISSION_DENIED)
        }
    }

    /**
     * Granted recognition subscribes to activity transitions; otherwise it records deny or
     * always-deny.
     */
    internal fun handleStartFlowActivityRecognitionPermissionResult() {
        if (permissionUtils.hasPermissions(this, ACTIVITY_RECOGNITION_PERMISSIONS)) {
            viewModel.activityRecognitionPermission(ActivityRecognitionStatusType.ALLOW)
            viewModel.subscribeToActivityTransitions()
        } else {
            val permissionsPermanentlyDenied =
                permissionUtils.permissionsPermanentlyDenied(this, ACTIVITY_RECOGNITION_PERMISSIONS)
            viewModel.activityRecognitionPermission(
                if (permissionsPermanentlyDenied) {
                    ActivityRecognitionStatusType.ALWAYS_DENY
                } else {
                    ActivityRecognitionStatusType.DENY
                }
            )
        }
    }

    /**
     * Starts in-app messages, the warning modal and a one-time vehicle analytics event.
     */
    private fun launchStartFlow() {
        analyticsService.addAction(AnalyticsEvent.ReadyForCampaigns)

        BrazeInAppMessageManager
            .getInstance()
            .registerInAppMessageManager(this)
        warningModalHelper.init(this, viewModel)

        // Counts vehicles and those opted in to barrier integration. Example: 3 vehicles with 1
        // opted in send (3, 1).
        val d = viewModel.fetchVehiclesFromLocal().take(1).applyDefaultSchedulers()
            .subscribe(
                { vehicles ->
                    val totalVehicles = vehicles.size
                    val filteredVehicles = vehicles
                        .filter { it.optedInBarrierIntegration }
                        .size
                    analyticsService.addAction(AnalyticsEvent.InitialState(totalVehicles, filteredVehicles))
                },
                { Timber.e(it) }
            )
        d.disposeOnPause()
    }

    private fun showPreferences() {
        val intent = Intent(this, FilterActivity::class.java)
        filtersLauncher.launch(intent)
    }

    private fun showMapFilters() {
        MapFiltersDialogFragment.show(supportFragmentManager)
    }

    /**
     * Runs the block now if the map exists, else on its first emission; that waiting subscription
     * is handed to disposeOnDestroy.
     */
    internal fun doWithMapboxMap(block: (mapboxMap: MapboxMap) -> Unit) {
        mapboxMapBehaviorSubject.value?.let { block(it) }
            ?: run {
                val d = mapboxMapBehaviorSubject.take(1).subscribe { block(it) }
                d.disposeOnDestroy()
            }
    }

    internal fun ensureLocationSettingsSatisfied(
        completeAction: () -> Unit,
        resultAction: (ActivityResult) -> Unit,
        unknownLocationAction: () -> Unit = {},
    ) {
        // 0 = checking, 1 = resolution requested, 2 = completed
        val locationState = BehaviorSubject.createDefault(0)
        // Checks whether device settings meet high-accuracy needs, asking to always show the
        // dialog.
        val settingsClient = LocationServices.getSettingsClient(this)
        val locationSettingsRequestBuilder = LocationSettingsRequest
            .Builder()
            .addLocationRequest(
                LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                },
            )
            .setAlwaysShow(true)

        settingsClient.checkLocationSettings(locationSettingsRequestBuilder.build())
            .addOnCompleteListener { task ->
                if (task.exception is ResolvableApiException && (task.exception as ResolvableApiException).status.hasResolution()) {
                    try {
                        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            val intentSenderRequest = IntentSenderRequest.Builder((task.exception as ResolvableApiException).resolution).build()
                            val intentResolver =
                                this.registerForActivityResult(
                                    ActivityResultContracts.StartIntentSenderForResult(),
                                ) { resultAction(it) }
                            analyticsService.addAction(
                                AnalyticsEvent.DebugEvent(
                                    mapOf("method" to "ensureLocationSettingsSatisfied", "reason" to "resolution requested")
                                )
                            )
                            locationState.onNext(1)
                            intentResolver.launch(intentSenderRequest)
                        }
                        return@addOnCompleteListener
                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
                // Any other outcome marks completion and runs completeAction.
                locationState.onNext(2)
                completeAction()
                analyticsService.addAction(
                    AnalyticsEvent.DebugEvent(
                        mapOf("method" to "ensureLocationSettingsSatisfied", "reason" to "Got Location State... completeAtion ")
                    )
                )
            }

        // Example: if the check has not finished when the first 1000 ms tick arrives, the state is
        // still 0, so unknownLocationAction runs once; later ticks are ignored by take(1).
        val d = Observable
            .combineLatest(
                locationState,
                Observable.interval(1000, TimeUnit.MILLISECONDS),
                BiFunction<Int, Long, Pair<Int, Long>> { state, tick -> state to tick }
            )
            .filter { (state, _) -> state == 0 }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { unknownLocationAction() }

        d.disposeOnDestroy()
    }

    /**
     * Done means the app-start state machine reached DONE.
     */
    private fun isStartFlowLocationCheckDone() = appStartFlowLocationCheckStateMachine.currentState == Flow.AppStart.State.DONE

    // 1. Check startFlowLocationCheckStateMachine state DONE
    // 2. Check no active LocationAccessResolutionHelper resolutions
    fun isNotResolvingLocationAccess(): Boolean {
        // Every resolution type is checked.
        return isStartFlowLocationCheckDone() &&
                locationAccessResolutionHelper.isNotResolvingLocationAccess(*ResolutionType.values())
    }

    // StandardDialogCallbacks impl
    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) {
        // Each dialog callback resets the click debounce before delegating.
        resetDialogClickDebounce(dialogType)
        standardDialogCallbacks.onStandardDialogCloseClicked(dialogType, data)
    }

    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        resetDialogClickDebounce(dialogType)
        standardDialogCallbacks.onStandardDialogPrimaryClicked(dialogType, dontShowAgain, data)
    }

    override fun onStandardDialogSecondaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        resetDialogClickDebounce(dialogType)
        standardDialogCallbacks.onStandardDialogSecondaryClicked(dialogType, dontShowAgain, data)
    }

    override fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle) {
        resetDialogClickDebounce(dialogType)
        standardDialogCallbacks.onStandardDialogCancelled(dialogType, data)
    }

    private fun resetDialogClickDebounce(dialogType: DialogType) {
        bottomSheetHelper.resetDialogClickDebounce(dialogType)
    }

    /**
     * Starts navigation through the resolution helper so location access is checked first.
     */
    fun ensureLocationAccessForNavigateToParking(resetWindow: Boolean) {
        locationAccessResolutionHelper.ensureLocationAccess(
            LocationAccessResolutionContext.NavigateToParking(
                resetWindow
            )
        )
    }

    fun ensureLocationAccessForCurrentLocationSearchFlow() {
        locationAccessResolutionHelper.ensureLocationAccess(LocationAccessResolutionContext.SearchForCurrentLocation)
    }

    /**
     * Navigates directly without checking location access.
     */
    internal fun justOpenNavigationToEntity(navParkingEntity: NavParkingEntity) {
        navigationAndFollowMeHandler.navigateToParkingWithEntity(navParkingEntity)
    }

    /**
     * Button clicks open the paywall, recording continuing for free; any other action records a
     * dismissal. The 24h status is cleared in both cases.
     */
    override fun onSubscription24hSessionExpiredActionReceived(
        action: Subscription24hSessionExpiredDialogFragment.Action
    ) {
        (action as? Subscription24hSessionExpiredDialogFragment.Action.ButtonClicked)?.let {

            if (it.isContinueWithFree) {
                viewModel.continueOn24hPassForAnalytics()
            }

            goToPaywallActivity()
        } ?: run {
            viewModel.dismissed24hPassForAnalytics()
        }
        viewModel.clear24hStatus()
    }

    /**
     * The dialog receives the formatted free period, or null, and whether a renewable subscription
     * existed before.
     */
    private fun show24hSessionExpiredDialog() {
        val freePeriod = viewModel.defaultProduct()
            ?.let {
                subscriptionFreePeriodFormatter.formatPeriod(it, false) { resId -> getString(resId) }
            }

        val isSubscribedToRenewable = viewModel.wasSubscribedToRenewableBefore()

        Subscription24hSessionExpiredDialogFragment.showIfNotShown(
            supportFragmentManager,
            Subscription24hSessionExpiredDialogFragment.Param(
                isSubscribedToRenewable,
                freePeriod
            )
        )
    }

    /**
     * Opens preferences through the launcher that reselects the modal's bay on return.
     */
    fun openPreferencesActivity() {
        val intent = Intent(this, FilterActivity::class.java)
        filtersWalkingDistanceUpdateLauncher.launch(intent)
        viewModel.openPreferencesFromBayDetails()
    }

    /**
     * Builds a navigation URI whose destination, q and ll all use the same coordinates. Example:
     * 10.0, 20.0 gives the string 10.0,20.0 in each place.
     */
    fun startNavigationActivity(extras: Bundle) {
        val entity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(ROUTE_DESTINATION_KEY, NavParkingEntity::class.java)
        } else {
            extras.getParcelable(ROUTE_DESTINATION_KEY) as? NavParkingEntity
        }
        val location = entity?.run { "${location.latitude()},${location.longitude()}" }
        val geoLocation = Uri.parse(
            "google.navigation" + ":" + "destination=" + location
                + "&" + "q" + "=" + location + "&ll=" + location
                + "&dir_action=navigate&navigate=yes"
        )
        val mapIntent =
            Intent(android.content.Intent.ACTION_VIEW, geoLocation)

        // The chooser reports the chosen app through the handler's intent sender, when there is
        // one.
        val sender = navigationAndFollowMeHandler.getIntentSender()?.intentSender

        startActivity(
            Intent.createChooser(
                mapIntent,
                applicationContext.getString(R.string.navigation_open_with_chooser_title),
                sender
            )
        )
    }

    private fun login() {
        with(AuthFlowUtils) { startAuthenticationActivity() }
    }

    /**
     * Login restarts the activity; logout asks the flow manager for the next screen and either
     * restarts or leaves.
     */
    private fun onAuthenticationAction(authenticationAction: AuthenticationAction) {
        when (authenticationAction) {
            AuthenticationAction.LOG_IN -> restartActivity()
            AuthenticationAction.FORCE_LOG_OUT,
            AuthenticationAction.LOG_OUT -> {
                screenFlowManager.onLogout()
                val nextScreen = screenFlowManager.nextScreenForSplash(null, null)
                // Only the main screen restarts; any other screen is opened and this activity
                // finishes.
                if (nextScreen is InitialFlowScreen.Main) restartActivity() else {
                    with(InitialFlowUtils) { goToInitialFlowScreen(nextScreen!!) }


                    finish()
                }
            }

            else -> {}
        }
    }

    /**
     * The camera and app-start state travel in the relaunch intent and are read by the next
     * onCreate.
     */
    private fun restartActivity(showLogin: Boolean = false) {
        viewModel.onSaveState()
        val intent = intent
        val bundle = Bundle()
        putMapData(bundle)
        intent.putExtra(STATE_KEY_RESTART_ACTIVITY_BUNDLE, bundle)
        intent.putExtra(KEY_SHOW_LOGIN_ON_START, showLogin)
        // Finishes first, then starts the same intent again.
        finish()
        startActivity(intent)
    }

    /**
     * Falls back to defaults when the map has not loaded yet.
     */
    private fun putMapData(bundle: Bundle) {
        val cameraState = mapboxMapBehaviorSubject.value?.cameraState
        bundle.putSerializable(STATE_KEY_CENTER, cameraState?.center ?: DEFAULT_LOCATION)
        bundle.putDouble(STATE_KEY_ZOOM, cameraState?.zoom ?: ZoomLevel.DEFAULT.value)
        bundle.putDouble(STATE_KEY_BEARING, cameraState?.bearing ?: DEFAULT_BEARING)
        bundle.putSerializable(
            STATE_KEY_APP_START_FLOW_LOCATION_CHECK_STATE,
            appStartFlowLocationCheckStateMachine.currentState
        )
    }

    /**
     * Any action view tap hides the reminder and collapses a no-data sheet.
     */
    private fun onActionViewClicked(view: View) {
        tooltipReminderHelper.hideZoneViewReminderTooltip()
        bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()
    }

    /**
     * Shows the map container and enables the tabs disabled in initMainTab.
     */
    private fun enableMapInteraction() {
        mapViewContainer.show()
        mainTabLayoutHelper.enableAllTabs()
    }

    /**
     * The session data is saved before login so it can resume afterwards.
     */
    fun parkingSessionLogin(flow: ParkingSessionDialogFragment.Flow.NewSession?) {
        viewModel.saveSessionFlowData(flow)
        login()
    }

    fun clearParkingSessionCached() {
        viewModel.saveSessionFlowData(null)
    }

    /**
     * An ended session shows a receipt; an expiring session shows the active session.
     */
    private fun handleParkingSessionStatus(sessionStatus: ParkingSessionStatusProvider.SessionStatus) {
        Timber.d("handleParkingSessionStatus $sessionStatus")
        when (sessionStatus) {
            is ParkingSessionStatusProvider.SessionStatus.Ended -> {
                parkingPreviewActionButtonHelper.showParkingReceipt(
                    this@MainActivity,
                    sessionStatus.session,
                    lastActiveParkingSessionStorage
                )
            }

            is ParkingSessionStatusProvider.SessionStatus.Expiring -> {
                parkingPreviewActionButtonHelper
                    .findBayAndShowActiveSessionIfExist(this, viewModel)
            }

            else -> {}
        }
    }
}

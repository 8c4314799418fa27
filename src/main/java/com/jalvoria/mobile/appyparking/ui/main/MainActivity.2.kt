package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Parcelable
import android.view.Gravity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.session.UserSessionScopeHelper
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowActivity
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionStateMachineListener
import com.jalvoria.mobile.appyparking.ui.main.modals.WarningModalHelper
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.jalvoria.mobile.appyparking.ui.main.view.CustomCompassView
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult
import com.google.android.material.navigation.NavigationView
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.koin.android.ext.android.getDefaultScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

/**
 * Main activity class - the main screen of the app with map and all related flows
 */
class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    companion object

    // VM is attached to the user session scope
    private val viewModel: MainViewModel by userSessionScopedViewModel()

    // <editor-fold desc="Injects">
    private val locationEngine: LocationEngine by inject()
    private val permissionUtils: PermissionUtils by inject()
    private val configurationRepository: ConfigurationRepository by inject()

    private val analyticsService: AnalyticsService by inject()
    private val brazePlatform: BrazePlatform by inject()
    private val indexEnvironmentRepository: IndexEnvironmentRepository by inject()
    private val subscriptionFreePeriodFormatter: SubscriptionFreePeriodFormatter by inject()
    /**
     * This is resolved eagerly at construction from the user session scope, so the activity can
     * only be created while that scope exists.
     */
    private val screenFlowManager: ScreenFlowManager =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    private val locationPermissionsSharedPrefs: SharedPreferences by inject(
        named("location_permissions_shared_preferences")
    )
    private val defaultSharedPreferences: SharedPreferences by inject(
        named("default_shared_preferences")
    )
    // </editor-fold>

    lateinit var binding: ActivityMainBinding
    private lateinit var bottomSheetHelper: BottomSheetHelper
    private var mapView: MapView? = null
    lateinit var searchFlow: SearchFlow.Info

    /**
     * A BehaviorSubject replays the latest map, so callers that subscribe after the map loads
     * still receive it.
     */
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()

    private val locationEngineCallback = CustomLocationEngineCallback(this)

    // Location provider seeded with the last known location
    private val customLocationProvider: CustomLocationProvider by lazy {
        // lastKnownLocation is read on first access, not at construction.
        CustomLocationProvider(lastKnownLocation)
    }

    lateinit var appStartFlowLocationCheckStateMachine:
        StateMachine<Flow.AppStart.Event, Flow.AppStart.State>

    /** Setting dialog launch request code */
    private var lastRequestCode: Int? = null

    private val outdatedTimeWindowObserver = Observer<TimeWindow> {
        showTimeWindowUpdatedDialog(it)
    }

    private val userSessionManager: UserSessionManager by inject()

    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage by inject()

    /**
     * This is resolved eagerly from the user session scope, like screenFlowManager.
     */
    private val parkingPreviewActionButtonHelper: ParkingPreviewActionButtonHelper =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    private val parkingPreviewGoogleStreetsHelper: ParkingPreviewGoogleStreetsHelper =
        getDefaultScope().get<UserSessionScopeHelper>().get()
    private val parkingSessionHeaderHelper: ParkingSessionHeaderHelper = ParkingSessionHeaderHelper()
    private var autoSelectZone = true
    private val warningModalHelper: WarningModalHelper = WarningModalHelper()

    private val mapFiltersClickListener = SafeClickListener {
        // The action view click is recorded before the filters screen opens.
        onActionViewClicked(it)
        showMapFilters()
        viewModel.analyticsMapFiltersClicked()
    }

    // Result of the parking session screen
    private val parkingSessionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when (result.resultCode) {
            RESULT_OK -> {
                searchFlow.handleParkingSessionStarted()
            }

            RESULT_CANCELED -> {
                searchFlow.handleParkingSessionCancel()
                bottomSheetHelper.renderBottomSheet(BottomSheetContent.ChoiceDrawer())
                viewModel.lastUserActionRelay.onNext(UserActionType.none)
            }
            // Any code other than OK, CANCELED and 2 only gets the map view type update below.
            2 -> {
                searchFlow.handleParkingSessionBack()
            }
            else -> {}
        }

        // This runs for every result code: the map view type follows only whether an active
        // session exists after the screen returns.
        Timber.d("Active Session started = ${viewModel.currentActiveParkingSession}")
        if (viewModel.currentActiveParkingSession != null) {
            renderMapViewTypeChanged(MapViewType.ACTIVE_PARKING_SESSION, MapViewType.BAY_VIEW, false)
            viewModel.activeSessionMockButtonClickedRelay
            viewModel.clearBaySelection()
        } else {
            renderMapViewTypeChanged(MapViewType.BAY_VIEW, MapViewType.ACTIVE_PARKING_SESSION, false)
        }
    }

    val searchPlaceLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // An OK result must carry data, otherwise checkNotNull throws IllegalStateException.
            val intent = checkNotNull(result.data)

            val moveMapOnClose =
                intent.getBooleanExtra("extra-move-map-on-close", false)

            // From API 33 the typed getParcelableExtra is used. Older versions use the untyped
            // call with a safe cast, so a different type gives null rather than throwing.
            val searchResult = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(
                    "extra-search-result",
                    PlaceSearchActivityResult::class.java
                )
            } else {
                intent.getParcelableExtra<Parcelable>("extra-search-result") as? PlaceSearchActivityResult
            }

            val updateFieldWithoutQueue =
                intent.getBooleanExtra("extra-udpate-field-without-queue", false)

            if (searchResult != null) {
                viewModel.lastUserActionRelay.onNext(UserActionType.selectSearch)

                // Each new search result turns zone auto-selection back on.
                autoSelectZone = true

                // The map never moves on close when the field is updated without the queue, even
                // if the extra asked for it.
                val place: SelectedPlace = SelectedPlace.fromSearchResult(
                    placeSearchActivityResult = searchResult,
                    moveMapOnClose = moveMapOnClose && !updateFieldWithoutQueue
                )

                // This path bypasses the queue. It sets the selected place directly, cancels the
                // search flow and returns, so none of the per-type branches below run.
                if (updateFieldWithoutQueue) {
                    viewModel.onPlaceSelected(place)
                    viewModel.selectedPlaceState.value = place
                    searchFlow.handleCancel()
                    return@registerForActivityResult
                }

                // Nothing is queued when the search found no location.
                if (place is SelectedPlace.NoLocation) {
                    searchFlow.handleSearchNearMyLocationNoLocation()
                } else if (place is SelectedPlace.CurrentLocation) {
                    searchFlow.handleSearchNearMyLocation()
                    // CurrentLocation is set synchronously and flushed at once, so the flush sees
                    // this place. The other branches use postValue, so their value lands only
                    // after this callback returns and is flushed later, for example after the time
                    // window result.
                    viewModel.queueSelectedPlaceState.value = place
                    flushQueuedSelectedPlace()
                } else if (place is SelectedPlace.LocationCode) {
                    val locationCodePlace = if (Build.VERSION.SDK_INT >= 33) {
                        intent.getParcelableExtra(
                            "extra-search-result",
                            PlaceSearchActivityResult.LocationCodePlace::class.java
                        )
                    } else {
                        intent.getParcelableExtra<Parcelable>("extra-search-result") as? PlaceSearchActivityResult.LocationCodePlace
                    }
                    viewModel.queueSelectedPlaceState.postValue(place)

                    // This re-reads the same extra as the narrower LocationCodePlace type. If it
                    // is not one, the cast yields null and !! throws.
                    searchFlow.handleLocationCodeSelected(
                        locationCodePlace!!.copy(
                            isLocationCodeSearch = true
                        ),
                        viewModel.currentActiveParkingSession != null
                    )
                } else {
                    viewModel.queueSelectedPlaceState.postValue(place)
                    searchFlow.handleGotDestinationAddress()
                }
            }
        } else {
            // Any non-OK result, including back, counts as leaving search without a destination.
            searchFlow.handleBackFromSearchWithoutDestination()
        }
    }

    private val filtersLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The drawer closes and filters apply only on OK.
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.onFiltersApplied()
        }
        // The init event is consumed whatever the result code, so closing filters without applying
        // still finalises app start.
        appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.FINALISE_INIT)
    }

    private val helpCenterLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            // The support email opens only when the result carries ReportEmail set to true.
            if (intent != null && intent.getBooleanExtra(
                    "ReportEmail", false
                )
            ) {
                viewModel.onDrawerState(DrawerStatus.CLICK_FEEDBACK)
                openSupportEmail()
            }
        }
    }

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

    private val timeWindowLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Timber.d("timeWindowLauncher = ${result.resultCode} .. ${result.data}")

        when (result.resultCode) {
            RESULT_OK -> {
                viewModel.onTimeWindowUpdated()
                searchFlow.handleGotTimeWindowData()

                // Flushing after the time window update lets a place queued by search use the new
                // window.
                flushQueuedSelectedPlace()
            }

            // Only the screen's custom cancel code cancels. RESULT_CANCELED and any other code are
            // treated as back.
            TimeWindowActivity.CUSTOM_RESULT_CODE_CANCEL -> {
                searchFlow.handleCancelFromDateTimeScreen()
            }

            else -> {
                searchFlow.handleBackFromDateTimeScreen()
            }
        }
    }

    private val navigationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        searchFlow.handleReturnedBackFromNavigationScreen()
    }

    private val paywallLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The subscription status reloads only on OK.
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.loadSubscriptionStatus()
        }
    }

    // Return from the settings screen opened during location access resolution
    private val appSettingsAppLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // This result is dropped when no request code was stored. Only the latest code is kept, so
        // a second launch before the first returns overwrites it.
        lastRequestCode?.let {
            locationAccessResolutionHelper.handleOnActivityResult(it)
        }
    }

    /**
     * This is created on first access with binding as a parameter, so it must not be touched
     * before binding is assigned.
     */
    private val followMeHandler: FollowMeHandler by inject {
        parametersOf(viewModel, this, binding)
    }

    private val startFlowLocationCheckStateMachineListener =
        object : StateMachine.Listener<Flow.AppStart.State> {
            override fun onStateChanged(oldState: Flow.AppStart.State, newState: Flow.AppStart.State) {
                Timber.d("appStartFlowLocationCheck: $oldState -> $newState")
            }
        }

    private val locationAccessResolutionHelperStateMachineCallbacks = object :
        LocationAccessResolutionStateMachineListener.Callbacks {

        override val locationPermissionsSharedPrefs get() = this@MainActivity.locationPermissionsSharedPrefs

        override fun showMissingLocationPermissionDialog(type: MissingLocationPermissionDialogFragment.Type) {
            val runnable = Runnable {
                MissingLocationPermissionDialogFragment.show(supportFragmentManager, type)
            }

            // When the activity is not started, the dialog is posted to the main looper. The
            // started state is not checked again when the post runs.
            if (this@MainActivity.started) {
                runnable.run()
            } else {
                // Not started yet - post to the main looper instead of showing right away
                Handler(this@MainActivity.mainLooper).post(runnable)
            }
        }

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

        override fun ensureLocationSettingsSatisfied(
            requestCode: Int,
            completeAction: () -> Unit
        ) {
            // A settings result and an unknown location both route to the same handler with the
            // original request code.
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

        override fun startActivityForResult(intent: Intent, requestCode: Int) {
            // Store for lookup
            lastRequestCode = requestCode

            appSettingsAppLauncher.launch(intent)
        }

        override fun handleSuccess(resolutionContext: LocationAccessResolutionContext) {
            Timber.d("handleSuccess: $resolutionContext")
            // This waits until a map is available through the subject before logging.
            doWithMapboxMap { mapboxMap ->
                Timber.d("handleSuccess: $resolutionContext, map = $mapboxMap")
            }
        }

        override fun handleFailure(resolutionContext: LocationAccessResolutionContext) {
            Timber.d("handleFailure: $resolutionContext")
            toaster.show(R.string.location_access_required, Toast.LENGTH_LONG)
            // The toast is shown for every context. Only MoveToCurrentLocation and SearchFlow also
            // move the search flow on, and the other contexts get nothing further.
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

    // Center of the map area that is not covered by the bottom sheet
    private val visibleMapAreaCenterPointProvider =
        object : CustomCompassView.VisibleMapAreaCenterPointProvider {
            override fun getVisibleMapAreaCenterPoint(): PointF {
                val bottomSheetRect = Rect()
                binding.viewBottomSheet.root.getGlobalVisibleRect(bottomSheetRect)

                val mapCenterX = binding.mapView.width / 2f
                // The sheet is taken to cover the bottom of the map, so the center is that of the
                // strip above it. Example: map 2000 px high, sheet visible for 800 px, giving y =
                // (2000 - 800) / 2 = 600. The rect starts empty, so a sheet with no visible area
                // counts as height 0.
                val mapCenterY =
                    (binding.mapView.height - bottomSheetRect.height()) / 2f
                return PointF(mapCenterX, mapCenterY)
            }
        }
}

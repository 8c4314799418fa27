package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.jalvoria.mobile.appyparking.ACTIVITY_RECOGNITION_PERMISSIONS
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.LOCATION_PERMISSIONS
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.filter.MapFiltersDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.followme.createAppy2DPuck
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType
import com.jalvoria.mobile.appyparking.ui.main.modals.WarningModalHelper
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.navigation.NavigationView
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.locationcomponent.location
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Optional
import java.util.concurrent.TimeUnit
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

class MainActivity : BaseActivity(), PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback, NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {
    private lateinit var standardDialogCallbacks: MainActivityStandardDialogCallbacks

    lateinit var binding: ActivityMainBinding
    private val locationEngineCallback = CustomLocationEngineCallback(this)
    private val warningModalHelper = WarningModalHelper()

    var cameraMoveTriggeredByButtonAction = false
    var cameraMoveTriggeredBySelectPin = false
    private var cameraMoveTriggeredBySearchResult = false
    private var isLocationRestoredFromSaveInstance = false
    /**
     * A pin selection always prevents clearing; otherwise a button or search-result move clears
     * the bay.
     */
    private fun shouldClearBay(): Boolean =
        !cameraMoveTriggeredBySelectPin && (cameraMoveTriggeredByButtonAction || cameraMoveTriggeredBySearchResult)

    // Location check flow FSM of the app start
    lateinit var appStartFlowLocationCheckStateMachine: StateMachine<Flow.AppStart.Event, Flow.AppStart.State>

    lateinit var locationAccessResolutionHelper: LocationAccessResolutionHelper

    private lateinit var mapView: MapView
    /**
     * Registered as a field initializer, so registration happens before STARTED; the result is
     * ignored.
     */
    private val filtersLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * BehaviorSubject replays the latest map to late subscribers.
     */
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()
    fun withMapboxMap(action: (mapboxMap: MapboxMap) -> Unit) = doWithMapboxMap(action)
    fun disposeSubscriptionOnDestroy(disposable: Disposable) = disposeOnDestroy(disposable)

    private fun ensureLocationComponentEnabled(targetEnabledState: Boolean) {
        // Writes only on a change, so repeated calls do not toggle the component.
        if (mapView.location.enabled != targetEnabledState) {
            mapView.location.enabled = targetEnabledState
        }

        binding.debugZoomLevel.isVisible = IS_INHOUSE_BUILD
        mapView.location.locationPuck = createAppy2DPuck(this, false)
    }

    override fun updateLocation(location: Location) {
        viewModel.lastKnownLocationSubject.onNext(Optional.of(location))
        customLocationProvider.changePosition(location)
    }

    private fun ensureLocationComponentActivated() {
        // Requests updates every 500 ms, accepting them as often as every 100 ms.
        val locationEngineRequest = LocationEngineRequest.Builder(500)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .setFastestInterval(100)
            .build()
        // Without location permission this throws SecurityException; it is only logged, and no
        // updates arrive.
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

    private fun moveToCurrentLocationWhenReady(mapboxMap: MapboxMap) {
        var updatedLocation = true
        // The flag is cleared after the first handled value, so the next value reaching takeUntil
        // ends the subscription. This keeps the one-time camera jump and map enabling from
        // repeating on every location update.
        val d = viewModel.lastKnownLocationSubject
            .takeUntil(Predicate { !updatedLocation })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { optional ->
                val location = optional.get()
                // A restored camera position or a search-result move takes precedence over jumping
                // to the user. The location provider and map interaction below are still enabled
                // in every case.
                if (!isLocationRestoredFromSaveInstance && !cameraMoveTriggeredBySearchResult) {
                    Timber.d("Moving to Users location once, after location was available ...")
                    viewModel.onMoveToCurrentLocation(
                        mapboxMap.cameraState.center,
                        location!!.toPoint(),
                        userAccuracy = location.accuracy
                    )
                    CameraUtils.moveCameraTo(mapboxMap, location.toPoint(), zoom = ZoomLevel.DEFAULT, animate = false)
                    viewModel.onMoveToCurrentLocationFinished()
                    brazePlatform.currentUser?.setLastKnownLocation(
                        location.latitude,
                        location.longitude
                    )
                    brazePlatform.requestGeofences(location.latitude, location.longitude)
                }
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

        disposeOnDestroy(d)
    }

    private fun moveCameraToDefaultLocation() {
        // Requires the map to have been emitted already; the !! throws otherwise.
        mapboxMapBehaviorSubject.value!!.flyTo(
            CameraOptions.Builder()
                .center(DEFAULT_LOCATION)
                .build()
        )
    }

    private fun handleStartFlowPermissionsResult() {
        // Location is resolved first so the start-flow state machine advances before activity
        // recognition is handled.
        handleStartFlowLocationAccessPermissionResult()
        handleStartFlowActivityRecognitionPermissionResult()
    }

    private fun handleStartFlowLocationAccessPermissionResult() {
        if (permissionUtils.hasPermissions(this, LOCATION_PERMISSIONS)) {
            appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.PERMISSION_GRANTED)
        } else {
            appStartFlowLocationCheckStateMachine.consumeEvent(Flow.AppStart.Event.PERMISSION_DENIED)
        }
    }

    private fun handleStartFlowActivityRecognitionPermissionResult() {
        if (permissionUtils.hasPermissions(this, ACTIVITY_RECOGNITION_PERMISSIONS)) {
            viewModel.activityRecognitionPermission(ActivityRecognitionStatusType.ALLOW)
            // Activity transitions are subscribed only after the permission is confirmed.
            viewModel.subscribeToActivityTransitions()
        } else {
            // Permanently denied maps to ALWAYS_DENY; any other denial maps to DENY.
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

    private fun launchStartFlow() {
        analyticsService.addAction(AnalyticsEvent.ReadyForCampaigns)

        BrazeInAppMessageManager
            .getInstance()
            .registerInAppMessageManager(this)
        warningModalHelper.init(this, viewModel)

        // Only the first local vehicle list is counted. For example, 3 vehicles with 1 opted in
        // gives InitialState(3, 1). The work is dropped if the activity pauses first.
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
        disposeOnPause(d)
    }

    private fun showPreferences() {
        val intent = Intent(this, FilterActivity::class.java)
        filtersLauncher.launch(intent)
    }

    private fun showMapFilters() {
        MapFiltersDialogFragment.show(supportFragmentManager)
    }

    private fun doWithMapboxMap(block: (mapboxMap: MapboxMap) -> Unit) {
        // Runs the block at once when the map is available, otherwise once on the first emitted
        // map. A pending wait is dropped on destroy.
        mapboxMapBehaviorSubject.value?.let { block(it) }
            ?: run {
                val d = mapboxMapBehaviorSubject.take(1).subscribe { block(it) }
                disposeOnDestroy(d)
            }
    }

    private fun ensureLocationSettingsSatisfied(
        completeAction: () -> Unit,
        resultAction: (ActivityResult) -> Unit,
        unknownLocationAction: () -> Unit = {},
    ) {
        // 0 = checking, 1 = resolution requested, 2 = completed
        val locationState = BehaviorSubject.createDefault(0)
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
                        // registerForActivityResult throws once the lifecycle is at least STARTED,
                        // so a resolution is only launched before that point. When already
                        // started, the listener returns without completing, the state stays 0, and
                        // unknownLocationAction fires after the first tick.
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
                        // Skips completion whether or not a resolution was launched. The
                        // resolution outcome is reported only through resultAction.
                        return@addOnCompleteListener
                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
                // Reached when no resolvable exception exists or launching it threw
                // SendIntentException; both count as completed.
                locationState.onNext(2)
                completeAction()
                analyticsService.addAction(
                    AnalyticsEvent.DebugEvent(
                        mapOf("method" to "ensureLocationSettingsSatisfied", "reason" to "Got Location State... completeAtion ")
                    )
                )
            }

        // Emits unknownLocationAction at most once, on the first one-second tick that still finds
        // state 0. If the settings check has already moved to 1 or 2 by then, the filter drops
        // every tick and the action never runs. The subscription lives until destroy.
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

        disposeOnDestroy(d)
    }

    private fun isStartFlowLocationCheckDone() = appStartFlowLocationCheckStateMachine.currentState == Flow.AppStart.State.DONE

    // 1. Check startFlowLocationCheckStateMachine state DONE
    // 2. Check no active LocationAccessResolutionHelper resolutions
    fun isNotResolvingLocationAccess(): Boolean {
        // Every resolution type is checked, so any active resolution counts as resolving.
        return isStartFlowLocationCheckDone() &&
                locationAccessResolutionHelper.isNotResolvingLocationAccess(*ResolutionType.values())
    }

    // StandardDialogCallbacks impl
    override fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle) {
        // The debounce is reset before delegating so the same dialog type can be clicked again.
        resetDialogClickDebounce(dialogType)
        standardDialogCallbacks.onStandardDialogCloseClicked(dialogType, data)
    }
}

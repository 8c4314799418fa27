package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.analytics.AnalyticsScreenNames
import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.applyDefaultSchedulers
import com.jalvoria.mobile.appyparking.core.util.location.toAppyLatLng
import com.jalvoria.mobile.appyparking.core.util.location.toPoint
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.producttour.ParkingEntitiesAwaitingUtil
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivity
import com.google.android.material.navigation.NavigationView
import com.mapbox.maps.MapView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Predicate
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

// This file is an excerpt of the MainActivity class. It covers the part that subscribes
// the activity to the view model's live data and reactive streams, and routes each
// incoming value to the matching handler.
// Members used here that are declared in other parts of the class:
// val viewModel: MainViewModel
// val analyticsService: AnalyticsService
// val locationAccessResolutionHelper: LocationAccessResolutionHelper
// val lastKnownLocation: Location?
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
class MainActivity : BaseActivity(),
    PermissionUtils.Callback, MissingLocationPermissionDialogFragment.Callback, NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    lateinit var binding: ActivityMainBinding
    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper
    private lateinit var mapView: MapView
    lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper
    private val parkingPreviewActionButtonHelper = ParkingPreviewActionButtonHelper()
    private val parkingPreviewGoogleStreetsHelper = ParkingPreviewGoogleStreetsHelper()

    private var autoSelectZone = false

    private lateinit var mapFiltersClickListener: SafeClickListener

    private lateinit var parkingSessionLauncher: ActivityResultLauncher<Intent>

    /**
     * Registers every view-model observer and stream for this activity. LiveData observers follow
     * the activity lifecycle, and Rx subscriptions are disposed on destroy. Calling this more than
     * once per instance would register every handler twice.
     */
    private fun observeViewState() {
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
        // Null sheet types are skipped, so the handler only ever receives a real type.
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
        viewModel.isActionButtonVisible().observe(this) { isVisible ->
            Timber.d("JDOE: isActionButtonVisible : setActionButtonVisibility($isVisible)")
            smartParkingModePresentationHelper.setActionButtonVisibility(isVisible)
        }
        // The emissions update views, so they are switched to the main thread before the handler
        // runs.
        viewModel.isBottomButtonsVisible()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isVisible ->
                Timber.d("Bottom Buttons Visivility $isVisible")
                updateBottomButtonsVisibility(isVisible)
            }
            .disposeOnDestroy()

        viewModel.isSmartActionVisible().observe(this) { isVisible ->
            Timber.d("JDOE: isSmartActionVisible : setSmartActionButtonVisibility($isVisible)")
            smartParkingModePresentationHelper.setSmartActionButtonVisibility(isVisible)
        }

        viewModel.openPaymentFlowSubject
            .subscribe(
                { combinedPayload ->
                    Timber.d("Opening Payment FLow Screen")
                    // The extras are keyed by plain strings, so the receiving activity must read
                    // exactly these names.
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
        viewModel.openPaymentFlowStateSubject
            .subscribe(
                {
                    Timber.d("Opening Payment FLow Screen via state")
                    // This path carries only the active session id. The location extras from the
                    // payment-flow path are not set.
                    val intent = Intent(this, MainParkingSessionActivity::class.java).apply {
                        putExtra("extra_active_session_id", it)
                    }
                    parkingSessionLauncher.launch(intent)
                },
                { Timber.e(it) },
            ).disposeOnDestroy()

        viewModel.subscriptionStatusState.observe(this) {
            updateSubscriptionStatus(it)
        }

        // Results are moved to the main thread because the handler works with map and view state.
        viewModel.bayStateAfterViewportChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { checkNonVisibleBaysInFull(it) }
            .disposeOnDestroy()

        // The zone-state value is ignored. Each emission only triggers auto-selection on the main
        // thread.
        viewModel.zoneStateAfterViewportChangeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                autoSelectZone()
            }
            .disposeOnDestroy()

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
                            lastKnownLocation?.toPoint()?.toAppyLatLng() ?: mapView.getMapboxMap()
                                .cameraState.center.toAppyLatLng(),
                        )
                    }

                    // The search screen opens whether the authorities lookup succeeds or fails. A
                    // failure is only logged.
                    viewModel.visibleAuthoritiesFromCache
                        .applyDefaultSchedulers()
                        .subscribe(
                            { startActivity(intent) },
                            { error ->
                                Timber.e(error)
                                startActivity(intent)
                            },
                        )
                        .disposeOnDestroy()
                }

                // Emissions with openSearch false do nothing.
                if (openPlaceSearchData.openSearch) {
                    // When the map will move on close, the current bay selection is cleared first
                    // so it does not outlive the move.
                    if (openPlaceSearchData.moveMapOnClose) {
                        viewModel.clearBaySelection()
                    }
                    // While location access is being resolved, the search request is dropped, not
                    // queued.
                    if (isNotResolvingLocationAccess()) {
                        // Opening waits until the util reports that parking entities have arrived.
                        // The data-fetching values are mapped to Unit because only their arrival
                        // matters here.
                        if (openPlaceSearchData.loadEntitiesBeforeOpeningSearch) {
                            val waitForFirstParkingEntities = ParkingEntitiesAwaitingUtil()
                            waitForFirstParkingEntities.awaitForParkingEntities(
                                viewModel.cameraMovingToCurrentLocationEventObservable(),
                                viewModel.dataFetchingBehaviourSubject.map { Unit },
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

        viewModel.forceMapViewTypeSubject
            .subscribe {
                mainTabLayoutHelper.forceSelectTab(it)
            }
            .disposeOnDestroy()

        viewModel.mapFiltersDismissedSubject
            .subscribe {
                // The debounce is reset so the filters button responds right away after the
                // filters are dismissed.
                mapFiltersClickListener.resetDebounce()
            }
            .disposeOnDestroy()

        // Collection runs only while the activity is at least STARTED. It is cancelled on stop and
        // restarted on start. collectLatest drops the work for a value when a newer one arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.mapContentLive
                    .collectLatest { mapContent ->
                        Timber.d("$mapContent")
                    }
            }
        }

        // Only the Expired status shows the dialog. Every other status is ignored.
        viewModel.sub24hStatusLive.observe(this) { status ->
            if (status is Subscription24hStatusProvider.Status.Expired) {
                show24hSessionExpiredDialog()
            }
        }

        // A null icon is ignored. A non-null icon is forwarded to the subject.
        viewModel.activeParkingSessionIconState.observe(this) { icon ->
            icon ?: return@observe
            viewModel.activeParkingSessionIconStateSubject.onNext(icon)
        }

        viewModel.parkingSessionStatusProvider.parkingSessionStatusLive.observe(this) { sessionEvent ->
            sessionEvent.getContentIfNotHandled()?.let {
                handleParkingSessionStatus(it)
            }
        }
        // Provide lifecycle to sessionProvider
        lifecycle.addObserver(viewModel.parkingSessionStatusProvider)

        viewModel.showActiveParkingSessionAfterViewPortUpdatedLive.observe(this) { isShowActiveParkingSessionAfterViewPortUpdated ->
            if (isShowActiveParkingSessionAfterViewPortUpdated) {
                // The flag is reset before acting, so a redelivery of the stored true value to a
                // re-registered observer does not show the session a second time.
                viewModel.showActiveParkingSessionAfterViewPortUpdatedLive.value = false
                parkingPreviewActionButtonHelper.findBayAndShowActiveSessionIfExist(
                    this@MainActivity,
                    viewModel
                )
            }
        }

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

        // At most one mock click is ever forwarded. takeUntil still passes on the item that trips
        // its predicate, and take(1) ends the subscription after the first item either way. That
        // single item is re-emitted as a real active-session click.
        viewModel.activeSessionMockButtonClickedRelay
            .takeUntil(Predicate { !viewModel.activeSessionButtonClickedRelay.hasValue() })
            .take(1)
            .subscribe { viewModel.activeSessionButtonClickedRelay.onNext(Unit) }
            .disposeOnDestroy()

        viewModel.onInfoModalClickedRelay.subscribe {
            // The dialog and its analytics action both require a non-null entity id. If any link
            // in the chain is null, nothing happens.
            if (it?.entity?.parkingEntity?.entityId != null) {
                StandardDialogFragment.show(
                    supportFragmentManager,
                    StandardDialogFragment.Configuration(
                        dialogType = DialogType.NEED_TO_PAY_INFO_MODAL,
                        title = getString(R.string.need_to_pay_for_parking),
                        description = getString(R.string.need_to_pay_for_parking_description),
                        positiveButtonText = getString(R.string.open_preferences),
                        cancelable = true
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

        viewModel.onRequestStartKerbPilot.subscribe {
            // A subscription status that is still null counts as no premium access, so the paywall
            // is shown.
            if (viewModel.subscriptionStatusState.value?.hasPremiumAccess() == true) {
                locationAccessResolutionHelper.ensureLocationAccess(LocationAccessResolutionContext.StartFollowMeMode)
            } else {
                goToPaywallActivity()
            }
        }.disposeOnDestroy()
    }

    companion object
}

package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.widget.ImageView
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevelInterval
import com.jalvoria.mobile.appyparking.analytics.AnalyticsEvent
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.location.computeDistanceBetween
import com.jalvoria.mobile.appyparking.core.util.location.distanceToPolygonEdge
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
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.parking.AnimationDialogFragment
import com.google.android.material.navigation.NavigationView
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import java.util.Optional
import java.util.concurrent.TimeUnit
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback
     {


    private lateinit var mapView: MapView

    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper
    private var autoSelectZone = false

    lateinit var binding: ActivityMainBinding

    var cameraMoveTriggeredByButtonAction = false

    lateinit var appStartFlowLocationCheckStateMachine: StateMachine<
    Flow.AppStart.Event,
    Flow.AppStart.State>

    private fun handleNearestFeaturesResult(
        filteredPinFeatures: List<Feature>?,
        map: MapboxMap,
        clickPoint: Point,
        searchRadius: Int,
        mainActivity: MainActivity,
        queriedFeatures: Expected<String, List<QueriedFeature>>
    ) {
        val nearestFeatures = queriedFeatures.value
            ?.map { it.feature }
            ?.filter { it.geometry() is Point || it.geometry() is Polygon }
        // Pins already picked out by the caller win over the rendered query. Among them the
        // selected pin is kept, so tapping on overlapping pins does not switch away from the
        // current one.
        val nearestFeature = if (filteredPinFeatures != null && filteredPinFeatures.isNotEmpty()) {
            filteredPinFeatures.firstOrNull { it.isSelectedPin } ?: filteredPinFeatures.first()
        } else if (nearestFeatures != null && nearestFeatures.isNotEmpty()) {

            // The search radius converted to meters at the tap's latitude, which bounds how far a
            // polygon edge may be from the tap and still count.
            val maxDistancePixels = map.getMetersPerPixelAtLatitude(clickPoint.latitude()) * searchRadius

            // Point features are measured to the tap and polygons to their nearest edge. A polygon
            // whose edge lies beyond the bound gives null and is dropped before the minimum is
            // taken, so it can never be chosen.
            nearestFeatures.associateWith {
                if (it.geometry() is Point) (it.geometry() as Point).computeDistanceBetween(clickPoint)
                else clickPoint.distanceToPolygonEdge(it.geometry() as Polygon, maxDistancePixels)
            }.filter { it.value != null }.minByOrNull { it.value!! }?.key
        } else {
            null
        }
        // The entity id is preferred over the GeoJSON feature id because the view model selects by
        // entity id.
        val selectionId = if (nearestFeature != null && nearestFeature.hasEntityId) nearestFeature.entityId
        else nearestFeature?.id()

        if (selectionId != null) {
            val feature = nearestFeature!! // above "if" ensured it's not null

            if (feature.isCluster) {
                // While follow-me is running, a cluster tap leaves the camera alone, so the two
                // never fight over it.
                if (!followMeHandler.isStarted) {
                    val pointGeometry = feature.geometry()!! as Point
                    // Each cluster tap zooms in 1.5 levels, centred on the cluster, so its members
                    // start to separate.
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
                        // Tapping the zone that is already selected toggles it off.
                        if (feature.isSelectedZone) viewModel.clearZoneSelection()
                        else viewModel.onZoneSelected(selectionId)

                    }
                    else -> {
                        // A pin whose id is not among the loaded entities cannot be centred on, so
                        // the bay selection is cleared instead.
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
            // A tap that hits nothing clears the bay selection.
            viewModel.clearBaySelection()
        }
    }

    /**
     * Use latest available cached location while waiting for fresh GPS location, if not available,
     * wait for 2 seconds to enable map interaction for the user.
     */
    private fun useLatestLocationToEnableMap() {
        val latestLocation = permissionUtils.getLastGpsLocation(this)
        if (latestLocation == null) {
            // The map is enabled from the main thread only once the timer fires.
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

            // Disposed on stop, so if the activity stops within the 2 seconds the map is not
            // enabled here and the state machine is not advanced.
            disposeOnStop(disposable)
        } else {
            // Hands the cached fix to the view model, which is the path that enables the map when
            // a location exists.
            viewModel.lastKnownLocationSubject.onNext(Optional.of(latestLocation))
        }
    }

    /**
     * Method for parsing deeplink action and performing needed UI actions.
     */
    private fun handleDeeplinkAction(intent: Intent?) {
        val deeplinkAction = intent?.getStringExtra("deeplink_action")

        deeplinkAction?.let {
            // Actions not listed here are ignored, and so is a missing extra or a null intent.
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

    private fun setObserverForDialogAnimations() {
        disposeOnDestroy(
            viewModel.animationDialogSubject.subscribe {
                // Every emission shows a new dialog, so two quick emissions give two dialogs.
                val dialog = AnimationDialogFragment(DialogAnimationEndCallback(this, it))
                dialog.show(supportFragmentManager, "AnimationDialogFragment")
            }
        )
    }

    // The reminder shows only in bay view, at zoom 13 or below, when a button did not cause the
    // move, and only if it has not been shown before.
    private fun shouldShowZoneViewReminder(map: MapboxMap) =
        map.cameraState.zoom <= 13.0 &&
        !cameraMoveTriggeredByButtonAction &&
        viewModel.mapViewTypeState.value == MapViewType.BAY_VIEW &&
        !viewModel.wasZoneViewTooltipReminderShown()

    private fun moveToDefaultCameraPosition(map: MapboxMap) {
        map.setCameraPosition()
    }

    private fun visibleBayLayerIds(map: MapboxMap): List<String> {
        // Bays are not queried at or below the zoomed-out interval's end, so taps there never
        // match a bay.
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

    private fun autoSelectZone() {
        // Zones are auto-selected only in zone content, when no zone preview is open and the flag
        // is set.
        if (!shouldAutoSelectZone()) {
            Timber.v("zone should not be auto selected, skipping...")
            return
        }

        doWithMapboxMap { map ->
            val mapboxScreenBoxCoordinates = mapView.getScreenBoxCoordinates()
            val screenCoordMapPadding = mapView.getCenterScreenCoordinate()

            val selectedPlace = viewModel.selectedPlaceState.value
            // Null when no place is selected.
            val geoCoordinate = selectedPlace?.placeData?.let { map.pixelForCoordinate(it.point) }

            // Query at the selected place if it is on screen, otherwise at the screen center
            val optionsSearchRadius = if (geoCoordinate?.isInsideScreenBox(mapboxScreenBoxCoordinates) == true) geoCoordinate
            else screenCoordMapPadding
            // The query is a single screen point, not a box.
            val renderedQueryGeometry = RenderedQueryGeometry.valueOf(optionsSearchRadius)

            val renderedQueryOptions = RenderedQueryOptions(listOf(
                "zone_polygon_standard_parking_layer_id",
                "zone_polygon_resident_parking_layer_id",
                "zone_polygon_yellow_line_parking_layer_id",
            ), null)

            map.queryRenderedFeatures(renderedQueryGeometry, renderedQueryOptions) { nearestFeaturesResult ->
                val nearestFeatures = nearestFeaturesResult.value
                nearestFeatures?.firstOrNull()?.let {
                    // When several zone layers overlap at the point, the first returned feature is
                    // selected.
                    viewModel.onZoneSelected(it.feature.entityId)
                }

                // Cleared whether or not a zone was found, so auto-selection runs at most once per
                // request.
                autoSelectZone = false
            }
        }

        }

    // The map view type state must already hold a value, or this throws.
    private fun shouldAutoSelectZone(): Boolean =
        viewModel.mapViewTypeState.value!!.isZoneContent &&
        viewModel.bottomSheetContentSubject.value !is BottomSheetContent.ZonePreview &&
        autoSelectZone

    private fun setBadgeOnNews(shouldShowBadge: Boolean) {
        // The icon's drawable state picks the badge: checked shows it and empty hides it.
        val state = intArrayOf(if (shouldShowBadge) android.R.attr.state_checked else android.R.attr.state_empty)
        binding.navView.menu.findItem(R.id.menu_nav_news).actionView?.findViewById<ImageView?>(R.id.icon)?.setImageState(state, true)

        if (shouldShowBadge) binding.navigationButton.setBackgroundResource(R.drawable.ic_menu_selector_with_badge)
        else binding.navigationButton.setBackgroundResource(R.drawable.ic_menu_selector)
    }

    private fun initBrazeContentCards() {
        // The badge observer is subscribed before the initial count is pushed, so the badge
        // reflects it.
        observeContentCardsUnread()

        checkBrazeContentCards()

        brazePlatform.subscribeToContentCardsUpdates { contentCards ->
            viewModel.contentCardsUnviewedCount.onNext(contentCards.unviewedCardCount)
         }
    }

    private fun checkBrazeContentCards() {
        viewModel.contentCardsUnviewedCount.onNext(
            brazePlatform.contentCardUnviewedCount
        )
    }

    private fun observeContentCardsUnread() {
        viewModel.contentCardsUnviewedCount
            .subscribe({
                setBadgeOnNews(
                    shouldShowBadge = it > 0
                )
            }, { Timber.e(it) }).also { disposeOnDestroy(it) }
    }
}

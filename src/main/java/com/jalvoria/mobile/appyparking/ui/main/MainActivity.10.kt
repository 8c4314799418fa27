package com.jalvoria.mobile.appyparking.ui.main

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.Title
import com.jalvoria.mobile.appyparking.core.util.getString
import com.jalvoria.mobile.appyparking.core.util.map.getEntityId
import com.jalvoria.mobile.appyparking.core.util.map.getScreenBoxCoordinates
import com.jalvoria.mobile.appyparking.core.util.map.GroupedPinManager
import com.jalvoria.mobile.appyparking.core.util.map.isCluster
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.main.location.ResolutionType
import com.jalvoria.mobile.appyparking.ui.main.mapper.RenderMapContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentBayShapes
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentPins
import com.jalvoria.mobile.appyparking.ui.main.model.MapContentZones
import com.jalvoria.mobile.appyparking.ui.main.model.PinGroup
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.google.android.material.navigation.NavigationView
import com.mapbox.geojson.Feature
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

class MainActivity :
    BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback
{

    internal lateinit var binding: ActivityMainBinding
    private lateinit var bottomSheetHelper: BottomSheetHelper
    private var cameraMoveTriggeredBySearchResult = false
    private lateinit var mapView: MapView
    private lateinit var navigationAndFollowMeHandler: NavigationAndFollowMeHandler
    private var pinManager: GroupedPinManager? = null
    internal lateinit var searchFlow: SearchFlow.Info

    private var showSkipProductTourDialogOnNextResume = false
    private lateinit var selectedPlaceMarkerHelper: SelectedPlaceMarkerHelper
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> =
        BehaviorSubject.create()

    // The observer acts only when currentTimeWindow is non-null. It sets the title text, or fills
    // the sub-header for an adjusted window, or otherwise hides the header.
    private val outdatedTimeWindowObserver: Observer<TimeWindow> =
        Observer {
            it.currentTimeWindow?.let { windowTitle ->
                val isPresent = windowTitle.tag?.isNotBlank() == true || (windowTitle.localisedTimeTitle != Title.EMPTY)

                if (isPresent) {
                    val textView = binding.currentTimeWindow
                    val timeTitle = windowTitle.getString(textView.context)
                    // If currentTimeWindowTitle is null, let yields null and the text view is
                    // cleared.
                    textView.text =
                        it.currentTimeWindowTitle?.let { windowDayTitle ->
                            if (it.headerAdjustment != 0 && it.callTimeWindowTitle == null)
                                windowDayTitle.getString(textView.context).replace(
                                    "Now",
                                    "Around"
                                )
                            else getString(R.string.you_are_searching_timewindow, timeTitle)
                        }
                } else if (it.headerAdjustment != 0) {
                    val startTime = windowTitle.startTime.toTimeString(resources, false)
                    val endTime = windowTitle.endTime.toTimeString(resources, false)
                    val sameDate = windowTitle.startTime.isSameDate(windowTitle.endTime)
                    // With "dd MMM", a same-day window gives the day and "05 Mar". A window
                    // spanning days gives both ends joined by " - ".
                    val timeWindowDate =
                        if (sameDate) "${windowTitle.startTime.getDayOfWeek()} ${
                            windowTitle.startTime.toDateString(resources, "dd MMM")
                        }" else
                            "${windowTitle.startTime.getDayOfWeek()} ${
                                windowTitle.startTime.toDateString(
                                    resources,
                                    "dd MMM"
                                )
                            } - ${windowTitle.endTime.getDayOfWeek()} ${
                                windowTitle.endTime.toDateString(
                                    resources,
                                    "dd MMM"
                                )
                            }"

                    // The header shows only for a real range: start and end strings differ and
                    // start is not blank.
                    binding.currentTimeWindowHeader.isVisible =
                        startTime != endTime && startTime.isNotBlank()

                    // The result is "start - end, date". The second format argument is passed as
                    // an empty string.
                    binding.currentTimeWindowSubHeader.text =
                        resources.getString(
                            R.string.timewindow_time_subheader,
                            "$startTime - $endTime, $timeWindowDate",
                            ""
                        )
                } else {
                    binding.currentTimeWindowHeader.isVisible = false
                }
            }
        }

    override fun notifyAppWasBackgroundForLong() {
        Timber.d("App was on background! Forcing Expanded ChoiceDrawer...")
        // UI changes are posted to the main looper. The flag below is reset before this block
        // runs.
        Handler(mainLooper).post {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            viewModel.forceUpdateBottomSheet(
                BottomSheetContent.ChoiceDrawer(true)
            )
            // With an active session, the session button click is also replayed so the session is
            // opened.
            if (viewModel.currentActiveParkingSession != null)
                viewModel.activeSessionButtonClickedRelay.onNext(Unit)
        }
        resetAppWasBackgroundForLongNotificationFlag()
    }

    override fun onResume() {
        super.onResume()

        viewModel.checkAppUpdateStatus()

        // The window is reset to now before observing, so the first value reflects the current
        // time.
        viewModel.updateTimeWindowToNow()

        // The observer is attached in onResume and detached in onPause, so time window updates are
        // applied only while resumed.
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

    override fun onRestart() {
        super.onRestart()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    override fun onDestroy() {
        // Pin resources are released before the base class tears down.
        pinManager?.onDestroy()
        super.onDestroy()

        // This is unregistered from the application context, so the receiver must have been
        // registered there. Unregistering an unregistered receiver throws
        // IllegalArgumentException.
        applicationContext.unregisterReceiver(navigationAndFollowMeHandler.broadcastReceiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Map data, location resolution state and search flow state are all written to the same
        // bundle.
        putMapData(outState)
        locationAccessResolutionHelper.saveState(outState)
        searchFlow.saveState(outState)
        viewModel.onSaveState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //region Received intents
    private fun handleSelectedPlaceChanged(result: SelectedPlace) {
        Timber.d("SLIMA: handleSelectedPlaceChanged($result)")
        when (result) {
            is SelectedPlace.NoLocation -> {
                clearSearchQuery()
                selectedPlaceMarkerHelper.clearMarker()
                viewModel.onSearchClearedUpdateBaysWalkingDistance()

                // Location access is requested only if no resolution is already running.
                if (result.searchCurrentLocation && isNotResolvingLocationAccess()) {
                    locationAccessResolutionHelper.ensureLocationAccess(LocationAccessResolutionContext.SearchForCurrentLocation)
                }
            }

            is SelectedPlace.CurrentLocation -> {
                // The camera moves only after the start-flow location check. It does not move
                // while a navigate-to-parking resolution is in progress. The pin is updated either
                // way.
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

                // Only POI points update the search field and marker. The camera moves
                // independently of this.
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
        // This marks the next camera move as caused by a search result.
        cameraMoveTriggeredBySearchResult = true

        binding.searchQuery.apply {
            // The field is enabled while it holds a place title and disabled while it shows the
            // hint.
            isEnabled = true
            text = placeData.title
        }

        binding.clearSearchIcon.isVisible = true
        binding.searchIcon.isGone = true

        selectedPlaceMarkerHelper.setMarker(placeData.point)
        // Selecting a place drops any selected zone.
        viewModel.clearZoneSelection()
    }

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
        // The account views live in the first header of the navigation view.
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
            // Name and email labels are filled only for authenticated users.
            if (userAccount !is AnonymousUser && userAccount is AuthenticatedUser) {
                findViewById<TextView>(R.id.userNameLabel).text = userAccount.name.getString(context)
                findViewById<TextView>(R.id.userEmailLabel).text = userAccount.email.getString(context)
            }
        }
    }

    private fun renderMapContentBayShapes(state: MapContentBayShapes) {
        val startTimeInMs = System.currentTimeMillis()

        // This requires a map to have been emitted and its style loaded. Otherwise !! throws.
        val mapboxMap = mapboxMapBehaviorSubject.value!!
        val style = mapboxMap.style!!

        RenderMapContent.mapBayShapes(style, state)

        RenderMapContent.mapWalkingDistanceRadius(style, viewModel)

        val totalTime = System.currentTimeMillis() - startTimeInMs
        Timber.d("renderMapContentBayShapes: done (took $totalTime ms)")
    }

    private fun renderMapContentZones(state: MapContentZones) {
        mapboxMapBehaviorSubject.value!!.style!!.run {
            RenderMapContent.mapZones(this, state)
            RenderMapContent.mapWalkingDistanceRadius(this, viewModel)
        }
    }

    private fun renderMapContentZonesVisibility(type: StreetParkingType) {
        mapboxMapBehaviorSubject.value!!.style!!.run {
            RenderMapContent.setZoneVisibility(this, type)
        }
    }

    private fun renderMapContentPins(state: MapContentPins) {
        val startTimeInMs = System.currentTimeMillis()

        // This requires pinManager to be set. Otherwise !! throws.
        pinManager!!.update(state.pinsGroupMap)

        val totalTime = System.currentTimeMillis() - startTimeInMs
        Timber.d("renderMapContentPins: done (took $totalTime ms)")
    }

    // A null state does nothing. Only features from parkable groups are checked.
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
        // An empty input publishes an empty list at once and skips the map query.
        if (listFeatures.isEmpty()) {
            viewModel.nonVisibleBaysListSubject.onNext(emptyList())
        } else doWithMapboxMap { mapboxMap ->
            // Initialize an empty list to hold the layer IDs
            val layerIds = mutableListOf<String>()
// For each group in PinGroup, add the layer IDs of that group if it's parkable
            PinGroup.values().forEach { group ->
                if (group.parkable) {
                    val ids = pinManager!!.layerIdsByGroups(group)
                    // Each parkable group is queried on its pin layers and their cluster layers,
                    // which use a "-cluster" suffix. For example, layer "a" is paired with
                    // "a-cluster".
                    val clusterIds = ids.map { it + "-cluster" }
                    layerIds.addAll(ids + clusterIds)
                }
            }
            // Only features rendered inside the current screen box are returned.
            val screenBox =
                RenderedQueryGeometry.valueOf(getScreenBoxCoordinates(mapView))
            val queryOptions = RenderedQueryOptions(layerIds.toList(), null)
            mapboxMap.queryRenderedFeatures(screenBox, queryOptions) { expValue ->

                val queriedFeatures: List<Feature>? = expValue.value?.map { it.feature }

                val visibleBays = mutableListOf<String>()
                val nonVisibleBays = mutableListOf<String>()
                val visibleClusters = mutableListOf<String>()

                // A failed query or a null value is treated as no rendered features, so every
                // listed bay ends up non-visible.
                queriedFeatures?.let { features ->
                    for (feature in features) {
                        val entityId = feature.getStringProperty("entity-id")
                        // Cluster features add only their feature id. Single features add their
                        // "entity-id" to both lists. A single feature without "entity-id" is
                        // ignored.
                        if (feature.isCluster()) {
                            feature.id()?.let { visibleClusters.add(it) }
                        } else entityId?.let {
                            visibleClusters.add(entityId)
                            visibleBays.add(entityId)
                        }
                    }
                }

                // A listed feature counts as non-visible when its entity id is missing from
                // visibleBays. Cluster ids never match here.
                for (queried in listFeatures) {
                    if (!visibleBays.contains(queried.getEntityId())) {
                        nonVisibleBays.add(queried.getEntityId())
                    }
                }

                // Any visible cluster or bay publishes an empty list. Otherwise visibleClusters is
                // empty, so this publishes the entity id of every listed feature, and mapNotNull
                // drops features without one.
                if (visibleClusters.isNotEmpty() && visibleClusters.size > 0) {
                    viewModel.nonVisibleBaysListSubject.onNext(listOf())
                } else viewModel.nonVisibleBaysListSubject.onNext(
                    listFeatures.mapNotNull { listFeature ->
                        if (!visibleClusters.contains(listFeature.getEntityId())
                        ) listFeature.getEntityId()
                        else null
                    })

                // Both lists are reported whichever list was published above.
                viewModel.reportBays(nonVisibleBays, visibleBays)
            }
        }
    }


    //end region

    //region PermissionUtils.Callback
    override fun onPermissionsDenied(requestCode: Int, permissionIds: List<String>) {
        Timber.d("onPermissionsDenied: requestCode = $requestCode, $permissionIds")

        // Request code 1 goes to the start-flow handler for both grant and denial. Other codes go
        // to the location resolution helper with the outcome.
        if (requestCode == 1) {
            handleStartFlowPermissionsResult()
        } else {
            locationAccessResolutionHelper.handlePermissionsResult(requestCode, false)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, permissionIds: List<String>) {
        Timber.d("onPermissionsGranted: requestCode = $requestCode, $permissionIds")

        // Same routing as in onPermissionsDenied, with a granted outcome.
        if (requestCode == 1) {
            handleStartFlowPermissionsResult()
        } else {
            locationAccessResolutionHelper.handlePermissionsResult(requestCode, true)
        }
    }
    //endregion

    //region MissingLocationPermissionDialogFragment.Callback
    override fun onMissingLocationPermissionDialogAccepted(type: MissingLocationPermissionDialogFragment.Type) {
        locationAccessResolutionHelper.handleMissingLocationPermissionDialogResult(type, true)
    }

    override fun onMissingLocationPermissionDialogCancelled(type: MissingLocationPermissionDialogFragment.Type) {
        locationAccessResolutionHelper.handleMissingLocationPermissionDialogResult(type, false)
    }
    // endregion
}

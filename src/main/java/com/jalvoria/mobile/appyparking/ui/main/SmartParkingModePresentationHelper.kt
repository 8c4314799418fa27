/*
 * Drives the button that starts smart parking navigation on the main screen, and the route
 * requests behind it. The button is visible only when three things hold: a remote config switch is
 * on, callers have marked it available, and no hide flag is set. This helper sets one of those
 * hide flags itself while a route is being fetched. requestMoveToNavigationScreen picks a driving
 * type from the selected place and can wait for a data refresh first. navigateToNavigationScreen
 * then builds a route request from the last known location, and the init observer of
 * navigationDataState either launches navigation with a bundle or shows a failure toast.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.Toaster
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationOptimizedRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationResult.NavigationFailure
import com.jalvoria.mobile.appyparking.domain.model.navigation.NavigationRouteRequest
import com.jalvoria.mobile.appyparking.domain.model.navigation.OptimizedRouteType
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.network.NetworkConnectionException
import com.jalvoria.mobile.appyparking.ui.main.model.PlaceData
import com.jalvoria.mobile.appyparking.ui.main.model.SelectedPlace
import com.jalvoria.mobile.appyparking.ui.main.model.withPlaceData
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity.NavParkingEntityParcelable
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity.SmartDrivingType
import com.jalvoria.mobile.appyparking.ui.navigation.model.MappableToNavParkingEntity
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.mapbox.geojson.Point
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Only the visibility of startSmartParkingModeButton and loadingLayer is changed here. The config
 * subscription is handed to mainActivity.disposeSubscriptionOnDestroy, and the navigation state
 * observer is bound to mainActivity's lifecycle.
 */
class SmartParkingModePresentationHelper(private val mainActivity: MainActivity,
                                         private val mainViewModel: MainViewModel,
                                         private val startSmartParkingModeButton: Button,
                                         private val loadingLayer: View,
                                         private val analyticsService: AnalyticsService,
                                         private val toaster: Toaster,
                                         private val configurationRepository: ConfigurationRepository,
                                         private val paywallFeatureConfig: PaywallFeatureConfig,
                                         private val tooltipReminderHelper: TooltipReminderHelper) {

    /**
     * Holds the dataFetchingBehaviourSubject subscription made in requestMoveToNavigationScreen,
     * so the stream can dispose itself after its first Error or Success.
     */
    private var disposable: Disposable? = null
    /**
     * Set only from remote config. It stays false until handsFreeMode arrives, and it also gates
     * navigateToNavigationScreen.
     */
    private var featureEnabled = false
    private var actionButtonVisible = false
    /**
     * Each key is an independent reason to hide the button. Setting a key to false shows the
     * button again only if no other key is still true. Repeated sets of one key overwrite it
     * rather than stack.
     */
    private var temporaryNavigationHiddenceFlags = mutableMapOf<String, Boolean>()

    init {
        // Only a handsFreeMode value of exactly 1 enables the feature, so 0 or 2 disables it. A
        // null value leaves featureEnabled unchanged and does not refresh the button.
        configurationRepository.globalConfig()
            .subscribe { config ->
                config.featuresEnabled?.handsFreeMode?.let {
                    featureEnabled = (it == 1)
                    updateButtonVisibility()
                }
            }.also { mainActivity.disposeSubscriptionOnDestroy(it) }

        // States other than success or failure are ignored. Failures set from
        // navigateToNavigationScreen also arrive here.
        mainViewModel.navigationDataState.observe(mainActivity) { state ->
            if (state is NavigationResult.NavigationSuccess) {
                // Hides the loading layer and clears the internal hide flag before the navigation
                // activity is launched.
                onRouteFetchSuccess()
                state.compositeNavigationData
                    .let { navigationData ->
                        val waypoints = ArrayList<NavParkingEntityParcelable>().apply {
                            navigationData.navParkingEntities.forEach {
                                add(NavParkingEntityParcelable(it))
                            }
                            add(NavParkingEntityParcelable(navigationData.destinationEntity))
                        }

                        // The keys are string literals, so any reader of this bundle must use the
                        // same spellings.
                        mainActivity.startNavigationActivity(Bundle().apply {
                            putSerializable("ROUTE_ORIGIN", navigationData.origin)
                            putParcelable("ROUTE_DESTINATION", navigationData.destinationEntity)
                            putParcelable("SEARCH_DESTINATION", navigationData.searchDestination)
                            putDouble("LOCATION_BEARING", navigationData.bearing)
                            putParcelableArrayList("ROUTE_WAYPOINTS", waypoints)
                        })
                    }

            } else if (state is NavigationResult.NavigationFailure) {
                onRouteFetchFailed(state)
            }
        }
    }

    /**
     * A future time window leads to a reset of the window. The time travel modal is shown when
     * shouldShowModalFor allows it; otherwise location access is requested with resetWindow =
     * true. A current window is kept as it is.
     */
    fun handleNavigateToParkingClickInPremiumPlan() {

        if (mainViewModel.isTimeWindowInFuture()) {

            if (mainViewModel.shouldShowModalFor(DialogType.TIME_TRAVEL_MODAL)) {
                showModalForTimeTravel()
            } else {
                mainActivity.ensureLocationAccessForNavigateToParking(resetWindow = true)
            }

        } else {
            mainActivity.ensureLocationAccessForNavigateToParking(resetWindow = false)
        }
    }

    /**
     * Re-checks the same modal condition. When it holds, only the cancellable dialog is shown and
     * no location request is made from this method.
     */
    private fun showModalForTimeTravel() {
        if (mainViewModel.shouldShowModalFor(DialogType.TIME_TRAVEL_MODAL)) {
            StandardDialogFragment.show(
                fragmentManager = mainActivity.supportFragmentManager,
                configuration = StandardDialogFragment.Configuration(
                    dialogType = DialogType.TIME_TRAVEL_MODAL,
                    title = mainActivity.getString(R.string.navigate_to_now),
                    body = mainActivity.getString(R.string.navigate_to_now_subtitle),
                    primaryButtonText = mainActivity.getString(R.string.yes_please),
                    secondaryButtonText = mainActivity.getString(R.string.no_thanks),
                    isCancelable = true
                )
            )
        } else {
            // resolve location access
            mainActivity.ensureLocationAccessForNavigateToParking(resetWindow = true)
        }
    }

    /**
     * Externally supplied availability, combined with the feature switch and the hide flags.
     */
    fun setActionButtonVisibility(available: Boolean) {
        actionButtonVisible = available
        updateButtonVisibility()
    }

    fun setTemporaryNavigationHiddenceFlag(flagDescription: String, shouldHide: Boolean) {
        temporaryNavigationHiddenceFlags[flagDescription] = shouldHide
        updateButtonVisibility()
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space and receives no taps.
     */
    private fun updateButtonVisibility() {
        startSmartParkingModeButton.visibility = if (isNavigationButtonAvailable()) View.VISIBLE else View.GONE
    }

    /**
     * An empty flag map counts as nothing hiding the button.
     */
    fun isNavigationButtonAvailable(): Boolean =
        featureEnabled && actionButtonVisible && !temporaryNavigationHiddenceFlags.values.any { it }

    fun setSmartActionButtonVisibility(visible: Boolean) {}

    /**
     * Hides the button before any waiting, so it cannot be tapped again while a request is in
     * flight.
     */
    fun requestMoveToNavigationScreen(resetWindow: Boolean = false) {
        setTemporaryNavigationHiddenceFlag(INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, true)

        // The driving type and search destination are taken from the place selected at request time.
        var smartDrivingType = SmartDrivingType.CURRENT_LOCATION
        var searchDestination: PlaceData? = null
        val selectedPlaceData: SelectedPlace? = mainViewModel.selectedPlaceState.value

        // The !! assumes withPlaceData returns true only for a non-null selection.
        if (selectedPlaceData.withPlaceData()) {
            smartDrivingType = SmartDrivingType.NEAR_DESTINATION
            searchDestination = selectedPlaceData!!.placeData
        }

        // The driving type and destination captured above are reused after the wait, so changing
        // the selection during the fetch does not change the route. Progress values are ignored.
        if (resetWindow) {
            mainViewModel.resetTimeWindowToDefault()
            mainViewModel.dataFetchingBehaviourSubject.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { this.disposable = it }
                .doOnNext {
                    when (it) {
                        is ResultWithProgress.Progress -> {
                            // do nothing
                        }
                        is ResultWithProgress.Error -> {
                            // Network connection errors get no toast here. The button is unhidden
                            // and the subscription ends for every error.
                            if (it.error !is NetworkConnectionException) {
                                toaster.show(R.string.error_data_fetching)
                            }
                            setTemporaryNavigationHiddenceFlag(INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, false)
                            disposable?.dispose()
                        }
                        is ResultWithProgress.Success -> {
                            navigateToNavigationScreen(
                                navParkingEntity = null,
                                smartDrivingType = smartDrivingType,
                                searchDestination = searchDestination
                            )
                            // Disposing after the first Success makes the navigation happen once
                            // per request.
                            disposable?.dispose()
                        }
                    }
                }.subscribe()
        } else {
            // Without a reset, navigation starts immediately with the current data.
            navigateToNavigationScreen(
                navParkingEntity = null,
                smartDrivingType = smartDrivingType,
                searchDestination = searchDestination
            )
        }
    }

    /**
     * The single entry point for all three driving types. It returns silently when the feature is
     * off or location access is still being resolved. Setting the hide flag again is idempotent
     * because map entries are overwritten.
     */
    fun navigateToNavigationScreen(navParkingEntity: MappableToNavParkingEntity?, smartDrivingType: SmartDrivingType, searchDestination: PlaceData?) {
        if (featureEnabled.not()) return

        if (!mainActivity.isNotResolvingLocationAccess()) return
        setTemporaryNavigationHiddenceFlag(INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, true)

        val lastKnownLocation = mainActivity.getLastKnownLocation()

        // Without a known location, report a GPS data failure.
        if (lastKnownLocation == null) {
            // This failure reaches onRouteFetchFailed through the init observer, which falls into
            // its else branch. The result is the waiting_for_gps_data toast and a cleared hide
            // flag.
            mainViewModel.navigationDataState.value = NavigationFailure.FailedToFetchGpsData
            return
        }

        // The Float bearing is widened to Double. Point.fromLngLat takes longitude first.
        val bearing = lastKnownLocation.bearing.toDouble()
        val userLocation = Point.fromLngLat(lastKnownLocation.longitude, lastKnownLocation.latitude)

        // Stays visible until the observer receives a success or failure.
        loadingLayer.visibility = View.VISIBLE

        when (smartDrivingType) {

            SmartDrivingType.CURRENT_LOCATION -> {

                // Origin and destination are both the user's location, with a driving profile from
                // the source, so nearby bays are searched around the user.
                mainViewModel.fetchOptimizedRouteForNearestBays(
                    request = NavigationOptimizedRouteRequest(
                        origin = userLocation,
                        destination = userLocation,
                        searchDestination = searchDestination,
                        bearing = bearing,
                        requestType = OptimizedRouteType.DRIVING_PROFILE_FROM_SOURCE
                    )
                )
            }

            SmartDrivingType.NEAR_DESTINATION -> {

                // Throws IllegalArgumentException when searchDestination is null, and smart-casts
                // it so that searchDestination.point compiles below.
                requireNotNull(
                    searchDestination, {
                        "searchDestination should not be null when smartDrivingType is NEAR_DESTINATION"
                    })

                // The latest navigation type is recorded only for NEAR_DESTINATION and
                // SPECIFIC_BAY, never for CURRENT_LOCATION.
                mainViewModel.setLatestNavigationType(SmartDrivingType.NEAR_DESTINATION)
                val optimizedRouteType = OptimizedRouteType.WALKING_PROFILE_TO_DESTINATION

                mainViewModel.fetchOptimizedRouteForNearestBays(
                    request = NavigationOptimizedRouteRequest(
                        origin = userLocation,
                        destination = searchDestination.point,
                        searchDestination = searchDestination,
                        bearing = bearing,
                        requestType = optimizedRouteType,
                    )
                )
            }

            SmartDrivingType.SPECIFIC_BAY -> {

                // Throws IllegalArgumentException if no entity was passed.
                // requestMoveToNavigationScreen always passes null, so this branch relies on other
                // callers.
                val navParkingEntity = requireNotNull(navParkingEntity).toNavParkingEntity()
                mainViewModel.setLatestNavigationType(SmartDrivingType.SPECIFIC_BAY)

                val destination = navParkingEntity
                val waypoints = emptyList<NavParkingEntity>()

                // Uses a plain route request to the chosen bay with no waypoints, instead of the
                // optimized nearest-bay request.
                mainViewModel.fetchRoute(
                    request = NavigationRouteRequest(
                        origin = userLocation,
                        destination = destination,
                        navParkingEntities = waypoints,

                        searchDestination = searchDestination,
                        bearing = bearing
                    )
                )
            }
        }
    }

    private fun onRouteFetchSuccess() {
        loadingLayer.visibility = View.GONE
        setTemporaryNavigationHiddenceFlag(INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, false)
    }

    /**
     * FailedToFetchGpsData and any other failure subtype map to waiting_for_gps_data. Both paths
     * hide the loading layer and clear the internal hide flag.
     */
    private fun onRouteFetchFailed(navigationFailure: NavigationFailure) {
        toaster.show(when (navigationFailure) {

            NavigationFailure.FailedToFetchRoute -> R.string.failed_fetch_route
            NavigationFailure.FailedToFetchDestination -> R.string.failed_fetch_destination
            else -> R.string.waiting_for_gps_data
        })

        loadingLayer.visibility = View.GONE
        setTemporaryNavigationHiddenceFlag(INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC, false)
    }

    companion object {
        /**
         * The key for this helper's own hide flag. A caller passing the same string to
         * setTemporaryNavigationHiddenceFlag would share and overwrite it.
         */
        private const val INTERNAL_TEMPORARY_NAVIGATION_HIDDENCE_FLAG_DESC = "internal_routeFetching"
    }
}

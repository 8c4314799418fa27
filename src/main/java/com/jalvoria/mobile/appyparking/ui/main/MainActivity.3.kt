package com.jalvoria.mobile.appyparking.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.view.Gravity
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.analytics.AnalyticsService
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.session.UserSessionManager
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.network.IndexEnvironmentRepository
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.billing.SubscriptionFreePeriodFormatter
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.followme.FollowMeHandler
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlowHelper
import com.braze.Braze
import com.google.android.material.navigation.NavigationView
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.maps.MapView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import timber.log.Timber

class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    companion object {
        /**
         * Actions start at 1 because 0 is the fallback value read when the extra is absent.
         */
        private const val INTENT_AUTHENTICATION_ACTION = "authentication_action"
        private const val AUTHENTICATION_ACTION_LOGIN = 1
        private const val AUTHENTICATION_ACTION_LOGOUT = 2
    }

    internal lateinit var binding: ActivityMainBinding

    private lateinit var mapView: MapView

    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper

    private val locationEngine: LocationEngine by inject()
    private val configurationRepository: ConfigurationRepository by inject()
    internal val analyticsService: AnalyticsService by inject()
    private val brazePlatform: Braze by inject()
    private val indexEnvironmentRepository: IndexEnvironmentRepository by inject()
    private val subscriptionFreePeriodFormatter: SubscriptionFreePeriodFormatter by inject()
    internal val viewModel: MainViewModel by viewModel()
    internal val permissionUtils: PermissionUtils by inject()
    private val customLocationProvider: CustomLocationProvider by inject()

    /**
     * Named qualifiers keep location-permission flags in their own preferences, apart from the
     * default store.
     */
    internal val locationPermissionsSharedPrefs: SharedPreferences by inject(named("location_permissions"))

    private val defaultSharedPreferences: SharedPreferences by inject(named("default"))

    private val userSessionManager: UserSessionManager by inject()

    private val lastActiveParkingSessionStorage: LastActiveParkingSessionStorage by inject()
    
    internal val followMeHandler: FollowMeHandler by inject()
    lateinit var locationAccessResolutionHelper: LocationAccessResolutionHelper
    lateinit var searchFlowHelper: SearchFlowHelper

    // Applies the queued place selection, moving the camera to the place when requested.
    private fun flushQueuedSelectedPlace() {
        val place = viewModel.queueSelectedPlaceState.value ?: return
        viewModel.onPlaceSelected(place)
        // Closes place search, so the search UI is dismissed whether or not the map moves.
        viewModel.openPlaceSearchRelay.onNext(MainViewModel.OpenSearchRelayData(false, false))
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

                    // Marks the camera as moving before the first frame, so
                    // onMoveToCurrentLocationFinished always follows on end or cancel.
                    override fun onAnimationStart(animation: Animator) {
                        viewModel.startMovingToLocation()
                    }

                    // A cancelled move only ends the moving state and keeps the current bay
                    // selection, unlike onAnimationEnd.
                    override fun onAnimationCancel(animation: Animator) {
                        viewModel.onMoveToCurrentLocationFinished()
                    }
                }
            )
        }
        viewModel.selectedPlaceState.value = place
        // Clearing the queue makes a second call a no-op until another place is queued.
        viewModel.queueSelectedPlaceState.value = null
    }

    /**
     * Each press undoes one layer, in this fixed order: stop follow-me, close the drawer, return
     * to BAY_VIEW, clear the bay selection. Returning true consumes the press; false passes it on
     * to the default back handling.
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
                // Assumes mapViewTypeState already holds a value by the time back is pressed; a
                // null here throws.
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

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Deeplink handling runs before any login or logout result is published.
        handleDeeplinkAction(intent)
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
}

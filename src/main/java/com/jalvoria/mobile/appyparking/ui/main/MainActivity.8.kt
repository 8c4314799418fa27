package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.CameraUtils
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.hide
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.about.AboutActivity
import com.jalvoria.mobile.appyparking.ui.account.yourAccount.YourAccountActivity
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.billing.status.SubscriptionStatusActivity
import com.jalvoria.mobile.appyparking.ui.buildVersion.BuildVersionActivity
import com.jalvoria.mobile.appyparking.ui.helpCenter.HelpCenterDrawerActivity
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.baylist.BayListFragment
import com.jalvoria.mobile.appyparking.ui.main.baylist.FreemiumRestrictedListFragment
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.google.android.material.navigation.NavigationView
import timber.log.Timber

class MainActivity : BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    internal lateinit var binding: ActivityMainBinding
    private lateinit var tooltipReminderHelper: TooltipReminderHelper
    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper
    private lateinit var bottomSheetHelper: BottomSheetHelper
    private lateinit var perspective2D3DHelper: Perspective2D3DHelper
    private lateinit var productTourStartHelper: ProductTourStartHelper

    /**
     * This helper is created with the activity. The helpers above are lateinit and must be
     * assigned before use.
     */
    private val parkingSessionHeaderHelper = ParkingSessionHeaderHelper()

    // Whether a zone should be selected automatically
    private var autoSelectZone = false

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_nav_about -> {
                openAboutScreen()
                return true
            }

            R.id.menu_nav_debug -> {
                openDebugScreen()
                viewModel.onDrawerState(DrawerStatus.CLICK_ABOUT)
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
                        // Returning false leaves the account item unmarked in the drawer. The
                        // authenticated, null and news branches also fall through to the false at
                        // the end.
                        return false
                    }

                    is AuthenticatedUser -> {
                        viewModel.onDrawerState(DrawerStatus.CLICK_YOUR_ACCOUNT)
                        openYourAccountScreen()
                    }

                    // While the account state has not loaded yet, tapping the item does nothing.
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

    private fun initMainTab() {
        // The map view type state must already hold a value here, or the !! throws. A subscription
        // status that has not loaded yet counts as no premium access.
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
                    if (viewType == MapViewType.ZONE_VIEW) {
                        perspective2D3DHelper.handleSwitchToZoneView()
                    }
                    // A reselected tab does not render again. Only the bay view reselection moves
                    // the product tour on.
                    if (reselection) {
                        if (viewType == MapViewType.BAY_VIEW) {
                            productTourHandleSwitchedToBayView()
                        }
                    } else {
                        tooltipReminderHelper.hideZoneViewReminderTooltip(viewType == MapViewType.ZONE_VIEW)
                        bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()
                        // The old value is read from the view model before onMapViewTypeChanged
                        // stores the new type, so it still holds the previous type. Swapping these
                        // two steps would pass the new type as the old one.
                        renderMapViewTypeChanged(viewType, viewModel.mapViewTypeState.value!!, initSelection)
                        // On the initial selection the view is rendered without reporting back, so
                        // the type the view model already holds is not written again.
                        if (!initSelection) {
                            viewModel.onMapViewTypeChanged(selectedMapViewType = viewType)
                        }
                    }
                }
            },
        )

        // Important: make sure all tabs are disabled by default when creating the map tabs
        mainTabLayoutHelper.disableAllTabs()
    }

    fun renderMapViewTypeChanged(
        mapViewType: MapViewType,
        oldValue: MapViewType,
        initSelection: Boolean
    ) {
        when (mapViewType) {
            MapViewType.ZONE_VIEW -> {
                autoSelectZone = true
                binding.mapFiltersButton.hide()
                binding.navigationButton.show()
                binding.appBar.show()
                binding.locationContainer.root.hide()
                // The "zoom" flag is set on entering zone view and cleared on entering bay view.
                // Both calls must use the same key.
                setTemporaryNavigationHiddenceFlag("zoom", true)
                closeBayListIfShown()
                if (!initSelection) {
                    zoomToZoneViewLevel()
                }
            }

            MapViewType.BAY_VIEW -> {
                binding.mapFiltersButton.show()
                binding.navigationButton.show()
                setTemporaryNavigationHiddenceFlag("zoom", false)
                viewModel.clearZoneSelection()
                closeBayListIfShown()
                // The camera zooms back to bay level only when coming from zone view or the
                // restricted list. Coming from the other views keeps the current zoom.
                if (oldValue == MapViewType.ZONE_VIEW || oldValue == MapViewType.RESTRICTED_LIST_VIEW) {
                    if (!initSelection) {
                        zoomToBayViewLevel()
                    }
                }
            }

            MapViewType.LIST_VIEW -> {
                viewModel.clearZoneSelection()
                if (!initSelection) {
                    showBayListIfNotShown()
                    // Coming from zone view, the list also needs the camera back at bay level.
                    if (oldValue == MapViewType.ZONE_VIEW) {
                        zoomToBayViewLevel()
                    }
                }
            }

            MapViewType.RESTRICTED_LIST_VIEW -> {
                viewModel.clearZoneSelection()
                if (!initSelection) {
                    showFreemiumRestrictedListView()
                }
            }

            MapViewType.ACTIVE_PARKING_SESSION -> {
                binding.mapFiltersButton.show()
                binding.navigationButton.show()
            }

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


    private fun centerTheSelectedBayToVisibleViewPortForParkingSession() {
        val maxHeight = dimenAsPx(R.dimen.parking_session_screen_default_height)

        // When no bay is selected, or the bay has no location, the camera does not move.
        viewModel.baySelectionLive.value?.entity?.location?.let {
            panToSelectedFeature(
                it,
                maxHeight.toDouble() - binding.appBar.height,
                viewModel.desiredZoomForSelectedBay(),
            )
        }
    }

    private fun zoomToBayViewLevel() {
        // The flag is set before the camera move starts, so code reading it while the move runs
        // sees it as a button action.
        cameraMoveTriggeredByButtonAction = true
        doWithMapboxMap { mapboxMap ->
            CameraUtils.moveCameraTo(
                mapboxMap = mapboxMap,
                center = mapboxMap.cameraState.center,
                zoom = ZoomLevel.DEFAULT.value,
                animate = true,
                animatorListener = ZoomToBayViewAnimatorListener(this)
            )
        }
    }

    internal fun productTourHandleSwitchedToBayView() {
        searchFlow.handleSwitchedToBayView()
        perspective2D3DHelper.handleSwitchToBayView()
    }

    private fun zoomToZoneViewLevel() {
        // The flag is set before the camera move starts, so code reading it while the move runs
        // sees it as a button action.
        cameraMoveTriggeredByButtonAction = true
        doWithMapboxMap { mapboxMap ->
            CameraUtils.moveCameraTo(
                mapboxMap = mapboxMap,
                center = mapboxMap.cameraState.center,
                zoom = 13.5,
                animate = true,
                animatorListener = ZoomToZoneViewAnimatorListener(this)
            )
        }
    }

    private fun openSubscriptionScreen() {
        val status = viewModel.subscriptionStatusState.value
        // The !! throws if the subscription status has not loaded yet.
        if (status!!.isFreePlan) {
            goToPaywallActivity()
        } else {
            goToSubscriptionStatusActivity()
        }
    }

    private lateinit var paywallLauncher: ActivityResultLauncher<Intent>

    private fun goToPaywallActivity() {
        val intent = Intent(this, PaywallActivity::class.java)
        paywallLauncher.launch(intent)
    }

    private fun goToSubscriptionStatusActivity() {
        startActivity(Intent(this, SubscriptionStatusActivity::class.java))
    }

    private fun showBayListIfNotShown() {
        if (isBayListShown()) return
        val transaction = supportFragmentManager.beginTransaction()
        // This back stack name is the tag that isBayListShown looks for, so the two strings must
        // match.
        transaction.addToBackStack("BayListFragment")
        transaction.replace(R.id.baysListContainer, BayListFragment::class.java, null)
        transaction.commit()
    }

    private fun showFreemiumRestrictedListView() {
        if (isFreemiumRestrictedListShown()) return
        // Any product tour is cancelled before the restricted list replaces the container.
        productTourStartHelper.cancelAnyToursShown()
        val transaction = supportFragmentManager.beginTransaction()
        // This name must match the tag in isFreemiumRestrictedListShown.
        transaction.addToBackStack("FreemiumRestrictedListFragment")
        transaction.replace(R.id.baysListContainer, FreemiumRestrictedListFragment::class.java, null)
        transaction.commit()
    }

    private fun closeBayListIfShown() {
        // Pop the list fragment if one of the lists is on top of the back stack
        if (isBayListShown() || isFreemiumRestrictedListShown()) {
            // This pops only the top entry, which is the list the check just found.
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
     * Only the top back stack entry is checked, so a list fragment lying under another entry reads
     * as not shown. An empty stack gives false.
     */
    private fun isFragmentShown(tag: String): Boolean {
        var isShown = false
        if (supportFragmentManager.backStackEntryCount > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            isShown = entry.name == tag
        }
        return isShown
    }

    private fun openAboutScreen() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private lateinit var helpCenterLauncher: ActivityResultLauncher<Intent>

    private fun openHelpCenter() {
        helpCenterLauncher.launch(Intent(this, HelpCenterDrawerActivity::class.java))
    }

    private fun openYourAccountScreen() {
        startActivity(Intent(this, YourAccountActivity::class.java))
    }

    private fun openDebugScreen() {
        startActivity(Intent(this, BuildVersionActivity::class.java))
    }

    internal var cameraMoveTriggeredByButtonAction = false
    internal lateinit var searchFlow: SearchFlow.Info
}

package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.location.Location
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jalvoria.mobile.appyparking.IS_INHOUSE_BUILD
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionSharedPrefsUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.TimeWindow
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.ui.alerts.AppConfigurationAlertActivity
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.TimeWindowActivity
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetType
import com.jalvoria.mobile.appyparking.ui.main.producttour.ProductTourStartHelper
import com.jalvoria.mobile.appyparking.ui.main.producttour.SearchFlow
import com.jalvoria.mobile.appyparking.ui.navigation.NavigationActivity
import com.jalvoria.mobile.appyparking.ui.navigation.model.MappableToNavParkingEntity
import com.google.android.material.navigation.NavigationView
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

/**
 * Main map screen. It reacts to subscription status, bottom-sheet state and time-window changes
 * from the view model, and it hosts the navigation drawer.
 */
class MainActivity :
        BaseActivity(),

    PermissionUtils.Callback,
    Subscription24hSessionExpiredDialogFragment.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    StandardDialogFragment.Callbacks,
    NavigationView.OnNavigationItemSelectedListener,
    CustomLocationEngineUpdates{
    /**
     * Registered at construction because result launchers must be registered before the activity
     * is started. The returned result is ignored.
     */
    private val timeWindowLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
            ) {
            }

    internal lateinit var binding: ActivityMainBinding

    internal lateinit var smartParkingModePresentationHelper: SmartParkingModePresentationHelper

    private lateinit var navigationAndFollowMeHandler: NavigationAndFollowMeHandler

    private lateinit var bottomSheetHelper: BottomSheetHelper

    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper

    private lateinit var productTourStartHelper: ProductTourStartHelper

    internal lateinit var searchFlow: SearchFlow.Info

    private val parkingPreviewActionButtonHelper = ParkingPreviewActionButtonHelper()

    private lateinit var mapFiltersClickListener: SafeClickListener

    private fun updateBottomButtonsVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the buttons' space in the layout.
        binding.locationButtonsLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Other sheet types fall through and leave the current sheet as it is.
     */
    private fun onBottomSheetTypeChanged(type: BottomSheetType) {
        when (type) {
            BottomSheetType.None -> {
                bottomSheetHelper.renderBottomSheet(BottomSheetContent.None)
                // Closing the sheet also dismisses any parking-session dialog opened from the
                // preview.
                parkingPreviewActionButtonHelper.closeParkingSessionDialogIfNeeded(this)
            }
            is BottomSheetType.Preview -> bottomSheetHelper.renderBottomSheet(type.content)
            is BottomSheetType.RestrictedBay -> {
                // A restricted bay is never previewed. The paywall opens and the selection is
                // cleared, so the bay does not stay selected.
                goToPaywallActivity()
                viewModel.clearBaySelection()
            }
            else -> Unit
        }
    }

    /**
     * One status change updates the map content, drawer, follow-me button, filters button, tabs,
     * analytics and Street View button together.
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
     * The stored flag holds the previous purchased state. A disabled status returns early, which
     * leaves that flag untouched.
     */
    private fun trackIfSubscriptionCancelled(subscriptionStatus: SubscriptionStatus) {
        if (subscriptionStatus.isDisabled) return
        val isSubscriptionPurchased = subscriptionStatus.isPurchased
        // Reports "not subscribed" only on a true-to-false change. The check must run before the
        // flag is overwritten below, or the change is never seen.
        if (!isSubscriptionPurchased &&
            SubscriptionSharedPrefsUtil.isSubscriptionPurchased(defaultSharedPreferences)
        ) {
            viewModel.analyticsNotSubscribed()
        }
        SubscriptionSharedPrefsUtil.setSubscriptionPurchased(defaultSharedPreferences, isSubscriptionPurchased)
        viewModel.analyticsSubscriptionProperty(isSubscriptionPurchased)
    }

    /**
     * Same pattern as the cancellation tracking. The previous premium flag is read before it is
     * replaced, so filters are reset only when access goes from true to false.
     */
    private fun trackIfPremiumAccessLost(subscriptionStatus: SubscriptionStatus) {
        if (subscriptionStatus.isDisabled) return
        val currentPremiumAccess = subscriptionStatus.hasPremiumAccess()
        if (!currentPremiumAccess && SubscriptionSharedPrefsUtil.hasPremiumAccess(defaultSharedPreferences)) {
            viewModel.resetMapFilterAfterUnsubscribes()
        }
        SubscriptionSharedPrefsUtil.setPremiumAccess(defaultSharedPreferences, currentPremiumAccess)
    }

    private fun updateNavigationMenu(subscriptionStatus: SubscriptionStatus) {
        Timber.d("updateNavigationMenu: %s", subscriptionStatus)
        val imageView =
            binding.navView
                .getHeaderView(0)
                .findViewById<ImageView>(R.id.drawerHeaderImage)
        (if (subscriptionStatus.isFreePlan || subscriptionStatus.isDisabled) R.drawable.logo else R.drawable.logo_premium)
            .also { imageView.setImageResource(it) }

        // The same menu row is relabelled as either premium trial or premium.
        if (subscriptionStatus.isBackendTrialPremium) {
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

        // For a disabled status the subscription entry is hidden.
        if (subscriptionStatus.isDisabled) {
            binding.navView.menu.findItem(R.id.menu_nav_subscription).isVisible = false
        }
    }

    private fun mapFiltersChangeForBadgeObserver(subscriptionStatus: SubscriptionStatus) {
        val observer =
            MapFiltersChangeForBadgeObserver(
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

    private fun updateMapFiltersButton(subscriptionStatus: SubscriptionStatus) {
        val mapFiltersButton = binding.mapFiltersButton

        // When filters sit behind the paywall, a click opens the paywall and the badge observer is
        // not attached. Otherwise the shared filters listener is used.
        if (HideBehindPaywallUtil.mapFiltersBlockedBySubscription(
                subscriptionStatus,
                viewModel.getPaywallFeatureConfig(),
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
     * Null when the subject has no value yet or holds an empty Optional.
     */
    fun getLastKnownLocation(): Location? = viewModel.lastKnownLocationSubject.value?.orElse(null)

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
     * Throws if the list is empty. The first intent is the chooser's target and the rest are
     * offered as extra initial choices. With three intents, intents[0] opens the chooser and
     * intents[1] and intents[2] are listed alongside it.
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

    private fun initDateTimeFilters() {
        binding.dateTimeFiltersContainer.setOnClickListener {
            onActionViewClicked(it)
            openingDateTimeFiltersScreen()
        }

        // The filters screen can also be opened from the view model, not only by tapping. The
        // subscription is disposed with the activity.
        val disposable: Disposable =
            viewModel.openDateTimeFiltersSubject
                .subscribe {
                    openingDateTimeFiltersScreen()
                }
        disposeOnDestroy(disposable)
    }

    private fun openingDateTimeFiltersScreen() {
        // Does nothing while location access is still being resolved.
        if (isNotResolvingLocationAccess()) {
            searchFlow.handleTimeWindowViewClicked()
            val intent = Intent(this, TimeWindowActivity::class.java)
            // While any product tour is active, the time-window screen is told to keep selection
            // always enabled.
            intent.putExtra(
                TimeWindowActivity.EXTRA_SELECT_ALWAYS_ENABLED,
                productTourStartHelper.isAnyTourActive(),
            )
            timeWindowLauncher.launch(intent)
            viewModel.openDateTimeFilters()
        }
    }

    private fun initDrawer() {
        val toggle = DrawerToggle(this, binding.drawerLayout)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.navigationButton.setOnClickListener {
            onActionViewClicked(it)
            binding.drawerLayout.openDrawer(Gravity.LEFT)
            // Re-synced after opening so the toggle matches the drawer state.
            toggle.syncState()
        }

        // The debug entry appears only in in-house builds.
        binding.navView.menu.findItem(R.id.menu_nav_debug).isVisible = IS_INHOUSE_BUILD
        binding.navView.setNavigationItemSelectedListener(this)
        binding.buildVersionLabel.text = resources.getString(R.string.about_version_number, "4.9.9")
    }
}

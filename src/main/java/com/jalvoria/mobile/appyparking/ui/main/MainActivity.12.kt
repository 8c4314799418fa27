package com.jalvoria.mobile.appyparking.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.jalvoria.mobile.appyparking.DEFAULT_BEARING
import com.jalvoria.mobile.appyparking.DEFAULT_LOCATION
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.ZoomLevel
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.parkingsession.ParkingSessionStatusProvider
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.PermissionUtils
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.show
import com.jalvoria.mobile.appyparking.ui.billing.Subscription24hSessionExpiredDialogFragment
import com.jalvoria.mobile.appyparking.ui.filter.FilterActivity
import com.jalvoria.mobile.appyparking.ui.flows.AuthFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.InitialFlowUtils
import com.jalvoria.mobile.appyparking.ui.flows.ScreenFlowManager
import com.jalvoria.mobile.appyparking.ui.location.MissingLocationPermissionDialogFragment
import com.jalvoria.mobile.appyparking.ui.main.location.Flow
import com.jalvoria.mobile.appyparking.ui.main.location.LocationAccessResolutionContext
import com.jalvoria.mobile.appyparking.ui.navigation.model.NavParkingEntity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.google.android.material.navigation.NavigationView
import com.mapbox.maps.MapboxMap
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.Serializable
import org.koin.android.ext.android.get
import timber.log.Timber
import vit.khudenko.android.fsm.StateMachine

class MainActivity :
    BaseActivity(),
    PermissionUtils.Callback,
    MissingLocationPermissionDialogFragment.Callback,
    NavigationView.OnNavigationItemSelectedListener,
    StandardDialogFragment.Callbacks,
    CustomLocationEngineUpdates,
    Subscription24hSessionExpiredDialogFragment.Callback {

    internal lateinit var appStartFlowLocationCheckStateMachine: StateMachine<Flow.AppStart.Event, Flow.AppStart.State>
    private lateinit var bottomSheetHelper: BottomSheetHelper
    private lateinit var mainTabLayoutHelper: MainTabLayoutHelper
    private lateinit var mapViewContainer: FrameLayout
    private lateinit var navigationAndFollowMeHandler: NavigationAndFollowMeHandler
    private lateinit var standardDialogCallbacks: MainActivityStandardDialogCallbacks
    private lateinit var tooltipReminderHelper: TooltipReminderHelper
    private val screenFlowManager: ScreenFlowManager = get()
    private val mapboxMapBehaviorSubject: BehaviorSubject<MapboxMap> = BehaviorSubject.create()
    private val parkingPreviewActionButtonHelper = ParkingPreviewActionButtonHelper()
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the result itself is ignored.
     */
    private val filtersWalkingDistanceUpdateLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onStandardDialogPrimaryClicked(
        dialogType: DialogType,
        dontShowAgain: Boolean,
        data: Bundle
    ) {
        // Resets debounce before delegating so the next dialog click of this type is not ignored;
        // the same applies to the secondary and cancel paths.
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

    internal fun justOpenNavigationToEntity(navParkingEntity: NavParkingEntity) {
        navigationAndFollowMeHandler.navigateToParkingWithEntity(navParkingEntity)
    }

    override fun onSubscription24hSessionExpiredActionReceived(
        action: Subscription24hSessionExpiredDialogFragment.Action
    ) {
        (action as? Subscription24hSessionExpiredDialogFragment.Action.ButtonClicked)?.let {

            // The paywall opens on every button click; continuing with free adds only an analytics
            // event.
            if (it.isContinueWithFree) {
                viewModel.continueOn24hPassForAnalytics()
            }

            goToPaywallActivity()
        } ?: run {
            viewModel.dismissed24hPassForAnalytics()
        }
        // Runs on every action, so the expired state is cleared whether the dialog was acted on or
        // dismissed.
        viewModel.clear24hStatus()
    }

    private fun show24hSessionExpiredDialog() {
        // Stays null when there is no default product, and the dialog is then built without a free
        // period.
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

    fun openPreferencesActivity() {
        val intent = Intent(this, FilterActivity::class.java)
        filtersWalkingDistanceUpdateLauncher.launch(intent)
        viewModel.openPreferencesFromBayDetails()
    }

    fun startNavigationActivity(extras: Bundle) {
        // From TIRAMISU (API 33) the typed getParcelable overload is used; older releases read it
        // untyped and cast.
        val entity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable("ROUTE_DESTINATION", NavParkingEntity::class.java)
        } else {
            extras.getParcelable("ROUTE_DESTINATION") as? NavParkingEntity
        }
        // Formats as "latitude,longitude", e.g. "51.5,-0.12", and reuses it for the destination, q
        // and ll parameters.
        val location = entity?.run { "${location.latitude()},${location.longitude()}" }
        val geoLocation = Uri.parse(
            "google.navigation" + ":" + "destination=" + location
                + "&" + "q" + "=" + location + "&ll=" + location
                + "&dir_action=navigate&navigate=yes"
        )
        val mapIntent =
            Intent(android.content.Intent.ACTION_VIEW, geoLocation)

        // When present, this IntentSender is notified of the app chosen in the chooser; null means
        // no notification.
        val sender = navigationAndFollowMeHandler.intentSender?.intentSender

        startActivity(
            Intent.createChooser(
                mapIntent,
                applicationContext.getString(R.string.navigation_open_with_chooser_title),
                sender
            )
        )
    }

    private fun login() {
        AuthFlowUtils.startAuthenticationActivity(this)
    }

    private fun onAuthenticationAction(authenticationAction: AuthenticationAction) {
        when (authenticationAction) {
            AuthenticationAction.LOG_IN -> restartActivity()
            // Forced and voluntary logout are handled the same way.
            AuthenticationAction.FORCE_LOG_OUT,
            AuthenticationAction.LOG_OUT -> {
                screenFlowManager.onLogout()
                // After logout, a Main result restarts this activity in place; any other screen
                // replaces it.
                val nextScreen = screenFlowManager.nextScreenForSplash(null, null)
                if (nextScreen is InitialFlowScreen.Main) restartActivity() else {
                    InitialFlowUtils.goToInitialFlowScreen(this, nextScreen)
                    finish()
                }
            }

            else -> {}
        }
    }

    private fun restartActivity(showLogin: Boolean = false) {
        viewModel.onSaveState()
        // Reuses the launching intent, so its original extras travel with the added restart
        // extras.
        val intent = intent
        val bundle = Bundle()
        putMapData(bundle)
        intent.putExtra("restart_activity_bundle", bundle)
        intent.putExtra("show_login_on_start", showLogin)
        // The current instance is finished before the replacement starts; map position and the
        // location-check state reach the new instance only through the restart bundle.
        finish()
        startActivity(intent)
    }

    private fun putMapData(bundle: Bundle) {
        // The value is null until a map has been emitted, so each camera field falls back to its
        // default.
        val cameraState = mapboxMapBehaviorSubject.value?.cameraState
        bundle.putSerializable("center", (cameraState?.center ?: DEFAULT_LOCATION) as Serializable)
        bundle.putDouble("zoom", cameraState?.zoom ?: ZoomLevel.DEFAULT.value)
        bundle.putDouble("bearing", cameraState?.bearing ?: DEFAULT_BEARING)
        // Stores the app-start location-check state so a restarted activity can resume from it.
        bundle.putSerializable(
            "app_start_flow_location_check_state",
            appStartFlowLocationCheckStateMachine.currentState
        )
    }

    private fun onActionViewClicked(view: View) {
        tooltipReminderHelper.hideZoneViewReminderTooltip()
        bottomSheetHelper.collapseNoDataBottomSheetIfExpanding()
    }

    private fun enableMapInteraction() {
        mapViewContainer.show()
        mainTabLayoutHelper.enableAllTabs()
    }

    fun parkingSessionLogin(flow: ParkingSessionDialogFragment.Flow.NewSession) {
        // The new-session flow is stored before authentication starts; clearParkingSessionCached
        // stores null to drop it.
        viewModel.saveSessionFlowData(flow)
        login()
    }

    fun clearParkingSessionCached() {
        viewModel.saveSessionFlowData(null)
    }

    private fun handleParkingSessionStatus(sessionStatus: ParkingSessionStatusProvider.SessionStatus) {
        Timber.d("handleParkingSessionStatus $sessionStatus")
        // Statuses other than Ended and Expiring are ignored.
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

    /**
     * These keys must stay equal to the literal strings used in startNavigationActivity and
     * restartActivity.
     */
    internal companion object {
        private const val ROUTE_DESTINATION_KEY = "ROUTE_DESTINATION"
        internal const val RESTART_ACTIVITY_BUNDLE_KEY = "restart_activity_bundle"
        internal const val SHOW_LOGIN_ON_START_KEY = "show_login_on_start"
    }
}

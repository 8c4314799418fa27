/*
 * Drives the bay preview's action button, the street view button and the parking-session dialogs
 * for MainActivity. Call init first: it stores the view model and paywall config, binds the
 * address and location rows to the bay selection, and registers one fragment result listener per
 * listen key, so dialog outcomes come back here. Then call updateBayEntity with the current bay:
 * it stores the bay, which most other methods read, and it decides buttonType. onClick routes on
 * that type: a prompt to open an existing active session, the external payment provider, the
 * barrierless carpark screen, or the in-app checks that end in the payment flow.
 */
package com.jalvoria.mobile.appyparking.ui.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.billing.HideBehindPaywallUtil
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureConfig
import com.jalvoria.mobile.appyparking.core.parkingsession.LastActiveParkingSessionStorage
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.PaymentUtils
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityMainBinding
import com.jalvoria.mobile.appyparking.databinding.ParkingInfoPreviewBinding
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.ParkingPayType
import com.jalvoria.mobile.appyparking.domain.model.capability.isBarrierlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.isNonCashlessCarpark
import com.jalvoria.mobile.appyparking.domain.model.capability.supportsCashless
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.UserWallet
import com.jalvoria.mobile.appyparking.ui.main.barrierless.BarrierOverviewScreenActivity
import com.jalvoria.mobile.appyparking.ui.main.model.BottomSheetContent
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionDialogFragment.Flow
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionType
import com.jalvoria.mobile.appyparking.ui.parking.receipt.SessionReceiptDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceInProgressDialogFragment
import com.jalvoria.mobile.appyparking.ui.search.PlaceSearchActivityResult.LocationCodePlace
import com.mapbox.geojson.Point
import timber.log.Timber
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ParkingPreviewActionButtonHelper {

    /**
     * Only updateBayEntity sets this. Reading it before the first updateBayEntity call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedBayEntity: SelectedBayEntity

    /**
     * Null means no action is available, and onClick then returns at once. Only updateBayEntity
     * changes it.
     */
    var buttonType: ParkingPayButtonType? = null
        private set

    /**
     * Set by init. The street view click in updateStreetViewButtonForSubscription uses it, while
     * the other methods take the view model as a parameter.
     */
    private lateinit var viewModel: MainViewModel

    /**
     * Set by init and read only by updateStreetViewButtonForSubscription, so init must run before
     * that method.
     */
    private lateinit var paywallFeatureConfig: PaywallFeatureConfig

    /**
     * Each listener is tied to the activity's lifecycle. Registering the same key again on the
     * fragment manager replaces the earlier listener, so calling init twice does not double the
     * callbacks.
     */
    fun init(
        activity: MainActivity,
        viewModel: MainViewModel,
        binding: ActivityMainBinding,
        paywallFeatureConfig: PaywallFeatureConfig,
    ) {
        this.paywallFeatureConfig = paywallFeatureConfig
        this.viewModel = viewModel

        // A null selection (a cleared bay) leaves the last address and location text on screen.
        // Only a non-null selection refreshes them.
        viewModel.baySelectionLive.observe(activity) { selection ->
            if (selection == null) return@observe

            val parkingEntity = selection.entity.parkingEntity

            // A bay with no address shows empty text rather than "null".
            binding.locationContainer.tvAddress.text = parkingEntity.address?.toFullAddress() ?: ""

            // Location text is built only when the bay has a location code. Otherwise it stays
            // empty, and the row is hidden below.
            val locationInfo = parkingEntity.locationCode?.let { code ->
                activity.getString(R.string.parking_session_location, code)
            } ?: ""

            binding.locationContainer.tvLocation.text = locationInfo
            binding.locationContainer.tvLocation.visibility = if (locationInfo.isNotEmpty()) View.VISIBLE else View.GONE

            // Long location text makes the container stack vertically. For example, a 20-character
            // string gives VERTICAL and a 19-character one gives HORIZONTAL.
            if (locationInfo.length > 19) {
                binding.locationContainer.root.orientation = LinearLayout.VERTICAL
            } else {
                binding.locationContainer.root.orientation = LinearLayout.HORIZONTAL
            }
        }

        // This handles results from dialogs opened with LISTEN_KEY_PARKING_SESSION. The selection
        // is cleared only when the dialog's bundle asks for the bay preview to be hidden, but the
        // map always goes back from the parking-session view to bay view.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_PARKING_SESSION,
            activity,
        ) { _, bundle ->
            if (ParkingSessionDialogFragment.shouldHideBayPreview(bundle)) {
                viewModel.clearBaySelection()
            }

            activity.renderMapViewTypeChanged(MapViewType.BAY_VIEW, MapViewType.PARKING_SESSION, false)
            viewModel.onMapViewTypeChanged(MapViewType.BAY_VIEW)
        }

        // This handles results from the dialog opened by startActiveParkingSession. Unlike the
        // listener above, it always clears the selection before the map goes back from the
        // active-session view to bay view.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_ACTIVE_PARKING_SESSION,
            activity,
        ) { _, _ ->
            viewModel.clearBaySelection()
            activity.renderMapViewTypeChanged(MapViewType.BAY_VIEW, MapViewType.ACTIVE_PARKING_SESSION, false)
            viewModel.onMapViewTypeChanged(MapViewType.BAY_VIEW)
        }

        // Only the primary (Reset) button moves the time window to the current date and time.
        // Cancel and close leave the window unchanged.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_PARKING_SESSION_RESET_TIME,
            activity,
        ) { _, bundle ->
            val dialogAction = StandardDialogFragment.extractAction(bundle)
            if (dialogAction is StandardDialogFragment.UserAction.PrimaryClicked) {
                viewModel.resetTimeWindowToCurrentDateTime()
            }
        }

        // When the receipt dialog reports back, any parking-session dialog still open is
        // dismissed.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_PARKING_SESSION_RECEIPT,
            activity,
        ) { _, _ ->
            closeParkingSessionDialogIfNeeded(activity)
        }

        // Both the onClick prompt and showOpenActiveSessionDialog use this key. A primary click on
        // either one leads to the active session's bay.
        activity.supportFragmentManager.setFragmentResultListener(
            LISTEN_KEY_PARKING_SESSION_SHOW_ACTIVE,
            activity,
        ) { _, bundle ->
            val dialogAction = StandardDialogFragment.extractAction(bundle)
            if (dialogAction is StandardDialogFragment.UserAction.PrimaryClicked) {
                findBayAndShowActiveSessionIfExist(activity, viewModel)
            }
        }
    }

    /**
     * Does nothing when there is no selected bay or no time window. Without a flow, a new session
     * is built from the selection: max duration is looked up by the bay's entity id in the cached
     * map (null if the map or the entry is missing), and the session type is EV only for the
     * evChargingOnly pay type. With a flow, the flow is reused with its listen key replaced, so
     * the result still reaches the LISTEN_KEY_PARKING_SESSION listener.
     */
    fun showParkingSessionDialog(
        activity: MainActivity,
        viewModel: MainViewModel,
        flow: Flow.NewSession?,
    ) {
        val baySelection = viewModel.baySelectionLive.value ?: return
        val timeWindow = viewModel.timeWindowDisplayState.value ?: return

        if (flow == null) {
            ParkingSessionDialogFragment.showIfNeeded(
                fragmentManager = activity.supportFragmentManager,
                timeWindow = timeWindow,
                selectedBay = baySelection,
                maxDuration = viewModel.maxParkingDurationLive.value?.let { maxDurationMap ->
                    maxDurationMap[baySelection.entity.parkingEntity.entityId]
                },
                sessionType = if (baySelection.entity.currentParkingPayType() == ParkingPayType.evChargingOnly) {
                    ParkingSessionType.EV
                } else {
                    ParkingSessionType.NORMAL
                },
                listenKey = LISTEN_KEY_PARKING_SESSION,
            )
        } else {
            ParkingSessionDialogFragment.showIfNeeded(
                activity.supportFragmentManager,
                flow.copy(
                    fragmentListenKey = LISTEN_KEY_PARKING_SESSION,
                ),
            )
        }
    }

    /**
     * Needs both an active session and a time window; otherwise it returns silently. Max duration
     * comes only from the cached map, with no fetch, unlike startActiveParkingSession. The result
     * goes to LISTEN_KEY_PARKING_SESSION, so the selection is cleared only if the dialog's bundle
     * asks for it.
     */
    fun showActiveParkingSessionDialog(
        activity: MainActivity,
        viewModel: MainViewModel,
    ) {
        Timber.d("showActiveParkingSessionDialog()")

        val activeParkingSession = viewModel.currentActiveParkingSession ?: return

        val timeWindow = viewModel.timeWindowDisplayState.value ?: return

        viewModel.openPaymentFlow(
            flow =
                Flow.ActiveSession(
                    activeParkingSession = activeParkingSession,
                    timeWindowDuration = timeWindow.duration,
                    maxDuration =
                        viewModel.maxParkingDurationLive.value?.let { maxDurationMap ->
                            maxDurationMap[activeParkingSession.entityId]
                        },
                    fragmentListenKey = LISTEN_KEY_PARKING_SESSION,
                ),
        )
    }

    fun closeParkingSessionDialogIfNeeded(activity: MainActivity) {
        ParkingSessionDialogFragment.dismissIfNeeded(activity.supportFragmentManager)
    }

    /**
     * The street view button shows only for a bay preview, and every other listed sheet hides it.
     * Sheet content that matches no branch leaves the visibility as it was.
     */
    fun showStreetViewButtonVisibleOnBottomSheet(
        sheetContent: BottomSheetContent,
        activityBinding: ActivityMainBinding,
    ) {
        when {
            sheetContent is BottomSheetContent.BayPreview -> {
                activityBinding.streetsViewButton.visibility = View.VISIBLE
            }

            sheetContent is BottomSheetContent.ZonePreview ||
                sheetContent is BottomSheetContent.NoDataMappingRequest ||
                sheetContent == BottomSheetContent.NoDataParkingSuggestion ||
                sheetContent is BottomSheetContent.NoDataNearestParking ||
                sheetContent == BottomSheetContent.NoDataZoneOptions ||
                sheetContent is BottomSheetContent.ChoiceDrawer ||
                sheetContent == BottomSheetContent.BottomBanner ||
                sheetContent == BottomSheetContent.None -> {
                activityBinding.streetsViewButton.visibility = View.GONE
            }
        }
    }

    /**
     * Swaps both the click action and the background badge. When the paywall blocks navigation, a
     * tap opens the features comparison. Otherwise a tap emits the selected bay for Street View.
     * The bay is read when the tap happens, so later updateBayEntity calls are honoured, but
     * updateBayEntity must have run before the first tap.
     */
    fun updateStreetViewButtonForSubscription(
        subscriptionStatus: SubscriptionStatus,
        binding: ActivityMainBinding,
    ) {
        val streetViewButton = binding.streetsViewButton

        if (HideBehindPaywallUtil.navigationBlockedBySubscription(subscriptionStatus, paywallFeatureConfig)) {
            streetViewButton.setSafeClickListener {
                viewModel.openPaywallFeaturesComparison.onNext(Unit)
            }
            streetViewButton.setBackgroundResource(R.drawable.round_rectangle_white_dark_border_20dp_radius_paywall_badge)
        } else {
            streetViewButton.setSafeClickListener {
                viewModel.openGoogleStreetViewSubject.onNext(
                    OpenGoogleMapsSelectedEntity(selectedBayEntity),
                )
            }
            streetViewButton.setBackgroundResource(R.drawable.round_rectangle_white_dark_border_20dp_radius_no_paywall_badge)
        }
    }

    /**
     * The receipt reports under LISTEN_KEY_PARKING_SESSION_RECEIPT, whose listener closes any open
     * parking-session dialog.
     */
    fun showParkingReceipt(
        activity: MainActivity,
        compositeActiveParkingSession: CompositeActiveParkingSession,
        lastActiveParkingSessionStorage: LastActiveParkingSessionStorage,
    ) {
        SessionReceiptDialogFragment.showIfNeeded(
            fragmentManager = activity.supportFragmentManager,
            compositeActiveParkingSession = compositeActiveParkingSession,
            listenKey = LISTEN_KEY_PARKING_SESSION_RECEIPT,
            lastActiveParkingSessionStorage = lastActiveParkingSessionStorage,
        )
    }

    /**
     * An existing active session takes precedence over the button type: the user is asked to open
     * it instead of starting something new. Otherwise Pay goes to the external provider, and
     * ParkNow opens the barrierless carpark screen or runs the in-app start checks. Nothing
     * happens while buttonType is null.
     */
    fun onClick(
        activity: MainActivity,
        mainViewModel: MainViewModel,
        viewContext: Context,
        binding: ParkingInfoPreviewBinding,
    ) {
        // Copying the property into a local gives the when below a non-null value that cannot
        // change while it runs.
        val buttonType = buttonType ?: return

        if (mainViewModel.currentActiveParkingSession != null) {
            StandardDialogFragment.show(
                activity.supportFragmentManager,
                configuration =
                    StandardDialogFragment.Configuration(
                        dialogType = DialogType.OPEN_ACTIVE_SESSION,
                        title = activity.getString(R.string.goto_active_session_modal_title),
                        body = activity.getString(R.string.goto_active_session_modal_description),
                        primaryButtonText = activity.getString(R.string.yes),
                        secondaryButtonText = activity.getString(R.string.cancel),
                        includeDontShowAgain = false,
                        listenKey = LISTEN_KEY_PARKING_SESSION_SHOW_ACTIVE,
                    ),
            )
        } else {
            when (buttonType) {
                ParkingPayButtonType.Pay -> {
                    onPayClick(
                        activity = activity,
                        mainViewModel = mainViewModel,
                        viewContext = viewContext,
                    )
                }

                ParkingPayButtonType.ParkNow -> {
                    // Barrierless carparks skip the in-app session checks and open their own
                    // overview screen.
                    if (selectedBayEntity.entity.isBarrierlessCarpark()) {
                        openBarrierScreenInfoActivity(activity)
                    } else {
                        startParkingSession(
                            activity = activity,
                            viewModel = mainViewModel,
                            binding = binding,
                        )
                    }
                }
            }
        }
    }

    private fun openBarrierScreenInfoActivity(activity: MainActivity) {
        activity.startActivity(
            Intent(activity, BarrierOverviewScreenActivity::class.java),
        )
    }

    /**
     * The pay click is logged before any dialog or provider opens. If the payment-provider modal
     * has not been switched off, a confirmation dialog carries the location code and the provider
     * intent in its data. Otherwise the provider opens straight away.
     */
    private fun onPayClick(
        activity: MainActivity,
        mainViewModel: MainViewModel,
        viewContext: Context,
    ) {
        mainViewModel.analyticsOnPayClicked(selectedBayEntity)

        // The provider intent is built up front and passed to the dialog in data. It is null
        // when the bay has no payment provider. The dialog's "don't ask again" option feeds this
        // check.
        if (mainViewModel.shouldShowModalFor(DialogType.OPEN_PAYMENT_PROVIDER)) {
            // The same location code goes into both the bundle and the provider intent. It may be
            // null.
            val locationCode = selectedBayEntity.entity.parkingEntity.locationCode
            StandardDialogFragment.show(
                activity.supportFragmentManager,
                configuration =
                    StandardDialogFragment.Configuration(
                        dialogType = DialogType.OPEN_PAYMENT_PROVIDER,
                        title =
                            activity.getString(
                                R.string.open_payment_provider_title,
                                selectedBayEntity.paymentProviderName,
                            ),
                        body = activity.getString(R.string.open_payment_provider_body),
                        primaryButtonText = activity.getString(R.string.yes_please),
                        secondaryButtonText = activity.getString(R.string.no_thanks),
                        includeDontShowAgain = true,
                        data =
                            bundleOf(
                                "location_code" to locationCode,
                                "payment_provider_intent" to
                                    selectedBayEntity.paymentProvider?.let {
                                        PaymentUtils.getPaymentProviderIntent(
                                            paymentProvider = it,
                                            context = viewContext,
                                            locationCode = locationCode,
                                        )
                                    },
                            ),
                    ),
            )
        } else {
            openPaymentProvider(
                activity = activity,
                viewContext = viewContext,
                selection = selectedBayEntity,
            )
        }
    }

    /**
     * Checks run in order, and the first match wins: an existing active session, a payment-blocked
     * wallet, a payment still in progress, a time window in the future, then the normal start.
     * Example: a PAYMENT_BLOCKED wallet with a future time window gets the settle-balance dialog,
     * not the reset-time dialog.
     */
    private fun startParkingSession(
        activity: MainActivity,
        viewModel: MainViewModel,
        binding: ParkingInfoPreviewBinding,
    ) {
        viewModel.analyticsParkNowClicked()

        // A null wallet matches neither debt branch below, so it moves on to the time-window
        // check.
        val userWallet = viewModel.getUserWallet()
        val currentActiveParkingSession = viewModel.currentActiveParkingSession
        when {
            currentActiveParkingSession != null -> {
                // The bay must have an authority, an address and a location code here; any missing
                // one throws. A bay with no location uses the point (0, 0), and distance is always
                // 0.
                viewModel.openPaymentFlow(
                    data =
                        LocationCodePlace(
                            masterEntityId = selectedBayEntity.entity.parkingEntity.entityId,
                            authorityId = selectedBayEntity.entity.authority!!.entityId,
                            distance = 0.0,
                            point = selectedBayEntity.entity.location ?: Point.fromLngLat(0.0, 0.0),
                            address = selectedBayEntity.entity.parkingEntity.address!!.toSmallAddress(),
                            locationCode = selectedBayEntity.entity.parkingEntity.locationCode!!,
                            supportsPayments = selectedBayEntity.entity.supportsCashless(),
                        ),
                )
            }

            userWallet?.paymentAbilityConsideringDebt == PaymentAbility.PAYMENT_BLOCKED -> {
                showSettleBalanceDialog(activity, userWallet)
            }

            userWallet?.paymentAbilityConsideringDebt == PaymentAbility.PAYMENT_IN_PROGRESS -> {
                showSettleBalanceInProgressDialog(activity)
            }

            // A session can start only from the current time. A future window prompts a reset,
            // whose answer comes back on LISTEN_KEY_PARKING_SESSION_RESET_TIME.
            viewModel.isTimeWindowInFuture() -> {
                showResetTimeDialog(activity, viewModel)
            }

            else -> {
                // Keep the button disabled until the max parking duration has been fetched
                binding.payButton.isEnabled = false
                // Both callbacks re-enable the pay button, so a failed fetch does not leave it
                // disabled. On success the payment flow opens with the same place data built from
                // the bay as in the active-session branch.
                viewModel.fetchMaxParkingDuration(
                    onError = {
                        binding.payButton.isEnabled = true
                        showFetchDurationError(activity)
                    },
                    onFetched = {
                        binding.payButton.isEnabled = true
                        viewModel.openPaymentFlow(
                            data =
                                LocationCodePlace(
                                    masterEntityId = selectedBayEntity.entity.parkingEntity.entityId,
                                    authorityId = selectedBayEntity.entity.authority!!.entityId,
                                    distance = 0.0,
                                    point = selectedBayEntity.entity.location ?: Point.fromLngLat(0.0, 0.0),
                                    address = selectedBayEntity.entity.parkingEntity.address!!.toSmallAddress(),
                                    locationCode = selectedBayEntity.entity.parkingEntity.locationCode!!,
                                    supportsPayments = selectedBayEntity.entity.supportsCashless(),
                                ),
                        )
                    },
                )
            }
        }
    }

    /**
     * Fetches max duration first, then opens the active-session flow under
     * LISTEN_KEY_ACTIVE_PARKING_SESSION, so closing it always clears the selection. The session
     * and time window are read only when the fetch returns; if either is null by then, nothing
     * opens. A null fetched duration falls back to the cached per-entity map.
     */
    fun startActiveParkingSession(
        activity: MainActivity,
        viewModel: MainViewModel,
    ) {
        Timber.d("startActiveParkingSession()")

        viewModel.fetchMaxParkingDuration(
            onError = { showFetchDurationError(activity) },
            onFetched = { duration ->
                val activeParkingSession = viewModel.currentActiveParkingSession ?: return@fetchMaxParkingDuration
                val currentTimeWindow = viewModel.timeWindowDisplayState.value ?: return@fetchMaxParkingDuration
                val maxParkingDuration = duration ?: viewModel.maxParkingDurationLive.value?.let { maxDurationMap ->
                    maxDurationMap[activeParkingSession.entityId]
                }

                viewModel.openPaymentFlow(
                    flow =
                        Flow.ActiveSession(
                            activeParkingSession = activeParkingSession,
                            timeWindowDuration = currentTimeWindow.duration,
                            maxDuration = maxParkingDuration,
                            fragmentListenKey = LISTEN_KEY_ACTIVE_PARKING_SESSION,
                        ),
                )
            },
        )
    }

    /**
     * Selects the active session's bay, then opens its session. If the bay is among the loaded map
     * entities, it is selected as a pin and its session opened here. Otherwise the view model is
     * asked to locate it. Example: no map content, or no entity with the session's id, makes
     * isActiveBayFound false and takes the else branch.
     */
    fun findBayAndShowActiveSessionIfExist(
        activity: MainActivity,
        viewModel: MainViewModel,
    ) {
        val activeParkingSession = viewModel.currentActiveParkingSession ?: return
        val isActiveBayFound =
            viewModel.mapContentBehaviorSubject.value
                ?.compositeParkingData
                ?.parkingEntities
                ?.find { it.parkingEntity.entityId == activeParkingSession.entityId } != null
        if (isActiveBayFound) {
            viewModel.onPinSelected(activeParkingSession.entityId, isSelectedFromList = false)
            startActiveParkingSession(activity, viewModel)
        } else {
            viewModel.findActiveParkingSessionBayLocationAndShowActiveScreen(activeParkingSession)
        }
    }

    /**
     * The provider intent is built only when the selection has a payment provider; otherwise
     * runPaymentIntent gets a null intent along with the location code.
     */
    private fun openPaymentProvider(
        activity: MainActivity,
        viewContext: Context,
        selection: SelectedBayEntity,
    ) {
        val locationCode = selection.entity.parkingEntity.locationCode
        with(PaymentUtils) { activity.runPaymentIntent(
            intent = selection.paymentProvider?.let {
                PaymentUtils.getPaymentProviderIntent(it, viewContext, locationCode)
            },
            locationCode = locationCode,
        ) }
    }


    /**
     * True only when the bay's provider has an external card payment URL.
     */
    private fun hasPaymentUrl() = selectedBayEntity.paymentProvider?.cardPaymentsExternalUrl != null

    /**
     * Case-insensitive prefix match on the provider name. A missing provider or name counts as
     * false.
     */
    private fun isPaymentProviderAppyparking() =
        selectedBayEntity.paymentProvider?.providerName?.startsWith("APPYPARKING", true) == true

    /**
     * These three helpers feed the buttonType decision in updateBayEntity.
     */
    private fun isFreeParking() = selectedBayEntity.entity.parkingSearchResult.isFreeParking()

    private fun isFullSession() = selectedBayEntity.entity.parkingAllowed() == ParkingAllowed.FULL_SESSION

    private fun isTruncatedSession() = selectedBayEntity.entity.parkingAllowed() == ParkingAllowed.TRUNCATED_SESSION

    /**
     * Shown by both fetch paths when the max parking duration cannot be fetched. It has a single
     * OK button.
     */
    internal fun showFetchDurationError(activity: MainActivity) {
        StandardDialogFragment.show(
            activity.supportFragmentManager,
            configuration =
                StandardDialogFragment.Configuration(
                    dialogType = DialogType.NONE,
                    title = activity.getString(R.string.parking_session_error_title),
                    body = activity.getString(R.string.parking_session_error_description),
                    primaryButtonText = activity.getString(R.string.ok),
                    listenKey = "",
                ),
        )
    }

    /**
     * The body names the current window's start, formatted time first and then date. The Reset
     * answer is handled by the LISTEN_KEY_PARKING_SESSION_RESET_TIME listener.
     */
    private fun showResetTimeDialog(
        activity: MainActivity,
        viewModel: MainViewModel,
    ) {
        val currentTimeWindow = viewModel.getCurrentTimeWindow()
        val currentTimeStart = DateTimeFormatter.formatTimeThenDate(currentTimeWindow.start)
        StandardDialogFragment.show(
            activity.supportFragmentManager,
            configuration =
                StandardDialogFragment.Configuration(
                    dialogType = DialogType.NONE,
                    title = activity.getString(R.string.parking_session_reset_parking_time_title),
                    body =
                        activity.getString(
                            R.string.parking_session_reset_parking_time_message_1,
                            currentTimeStart,
                        ),
                    primaryButtonText = activity.getString(R.string.reset),
                    secondaryButtonText = activity.getString(R.string.cancel),
                    listenKey = LISTEN_KEY_PARKING_SESSION_RESET_TIME,
                    body2 = activity.getString(R.string.parking_session_reset_parking_time_message_2),
                ),
        )
    }

    /**
     * This shares its listen key with the onClick prompt, so a primary click here also runs
     * findBayAndShowActiveSessionIfExist.
     */
    fun showOpenActiveSessionDialog(activity: MainActivity) {
        StandardDialogFragment.show(
            activity.supportFragmentManager,
            configuration =
                StandardDialogFragment.Configuration(
                    dialogType = DialogType.NONE,
                    title = activity.getString(R.string.parking_session_open_active_session_title),
                    body = activity.getString(R.string.parking_session_open_active_session_message),
                    primaryButtonText = activity.getString(R.string.yes),
                    secondaryButtonText = activity.getString(R.string.cancel),
                    listenKey = LISTEN_KEY_PARKING_SESSION_SHOW_ACTIVE,
                ),
        )
    }

    /**
     * A null wallet passes null last digits to the dialog.
     */
    private fun showSettleBalanceDialog(
        activity: MainActivity,
        userWallet: UserWallet?,
    ) {
        SettleBalanceDialogFragment.showIfNeeded(
            fragmentManager = activity.supportFragmentManager,
            failedPaymentLastDigits = userWallet?.failedPaymentMethodLastDigits,
        )
    }

    private fun showSettleBalanceInProgressDialog(activity: MainActivity) {
        SettleBalanceInProgressDialogFragment.showIfNeeded(activity.supportFragmentManager)
    }

    /**
     * Only bays that support cashless payment can be hidden for this reason. Such a bay returns
     * true for the freeWithBlueBadge or blueBadgeOnly pay types, and a non-cashless bay always
     * returns false.
     */
    fun shouldHidePayButtonBecauseDisabled(): Boolean {
        if (selectedBayEntity.entity.supportsCashless()) {
            return selectedBayEntity.entity.currentParkingPayType() == ParkingPayType.freeWithBlueBadge ||
                selectedBayEntity.entity.currentParkingPayType() == ParkingPayType.blueBadgeOnly
        } else {
            return false
        }
    }

    /**
     * Branches are checked in order, and the first match sets buttonType. Examples: a cashless bay
     * with evChargingOnly gets ParkNow; a cashless bay with blueBadgeOnly gets null; a
     * non-cashless, non-free bay with an external card URL from a provider not named APPYPARKING…,
     * outside a non-cashless carpark, gets Pay; the same bay with an APPYPARKING provider gets
     * null.
     */
    fun updateBayEntity(selectedBayEntity: SelectedBayEntity) {
        this.selectedBayEntity = selectedBayEntity

        val shouldHidePayButtonBecauseDisabled = shouldHidePayButtonBecauseDisabled()
        buttonType =
            // disabled the pay button if the pay type is free with blue badge or blue badge only.
            if (selectedBayEntity.entity.supportsCashless() && shouldHidePayButtonBecauseDisabled) {
                null
            } else if (selectedBayEntity.entity.supportsCashless() && selectedBayEntity.entity.currentParkingPayType() == ParkingPayType.evChargingOnly) {
                ParkingPayButtonType.ParkNow
            } else if (selectedBayEntity.entity.supportsCashless() && (isFullSession() || isTruncatedSession())) {
                ParkingPayButtonType.ParkNow
            } else if (selectedBayEntity.entity.isBarrierlessCarpark()) {
                ParkingPayButtonType.ParkNow
            } else if (
                !selectedBayEntity.entity.supportsCashless() &&
                !isFreeParking() &&
                hasPaymentUrl() &&
                !isPaymentProviderAppyparking() &&
                !selectedBayEntity.entity.isNonCashlessCarpark()
            ) {
                ParkingPayButtonType.Pay
            } else {
                null
            }
    }

    /**
     * Each key pairs a dialog with its result listener registered in init. A dialog shown with one
     * of these keys reports only to the matching listener.
     */
    companion object {
        private const val LISTEN_KEY_PARKING_SESSION_RESET_TIME = "listen_key_parking_session_reset_time"
        private const val LISTEN_KEY_PARKING_SESSION_RECEIPT = "listen_key_parking_session_receipt"
        private const val LISTEN_KEY_ACTIVE_PARKING_SESSION = "listen_key_active_parking_session"
        private const val LISTEN_KEY_PARKING_SESSION = "listen_key_parking_session"
        private const val LISTEN_KEY_PARKING_SESSION_SHOW_ACTIVE = "listen_key_parking_session_show_active"
    }
}

/**
 * Label resource for each button type.
 */
@StringRes
fun ParkingPayButtonType.toStringResId() = when (this) {
    ParkingPayButtonType.Pay -> R.string.pay
    ParkingPayButtonType.ParkNow -> R.string.park_now
}

/**
 * Only Pay has an icon. ParkNow yields null, so callers get no drawable for it.
 */
@DrawableRes
fun ParkingPayButtonType.toDrawable() = when (this) {
    ParkingPayButtonType.Pay -> R.drawable.ic_open_external_tool
    ParkingPayButtonType.ParkNow -> null
}

/*
 * Shows the details of a parking session before it starts (payment card, vehicle, expiry reminder,
 * end time and cost) and handles the tap that starts it. Session type, duration, times and
 * location come from a ParkingSessionViewModel taken from the parent fragment; this screen's own
 * DetailParkingViewModel is seeded from that state in onBindingCreated, and its LiveData streams
 * fill the rows, the shimmer placeholders and the main button. The button's current state decides
 * what a tap does: log in, begin a normal session, or fetch EV connectors and move to the
 * connector picker. Picker screens and dialogs report back through fragment-result listeners keyed
 * by the LISTEN_KEY constants, and each handled result is cleared.
 */
package com.jalvoria.mobile.appyparking.ui.parking.detail

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.dimenAsPx
import com.jalvoria.mobile.appyparking.core.util.drawableStart
import com.jalvoria.mobile.appyparking.core.util.openNotificationSettings
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingDetailsBinding
import com.jalvoria.mobile.appyparking.databinding.ViewParkingSessionHeaderOhBinding
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentAbility
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.network.NetworkConnectionException
import com.jalvoria.mobile.appyparking.ui.account.payment.AddPaymentCardActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.AddVehicleActivity
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionType
import com.jalvoria.mobile.appyparking.ui.parking.ParkingSessionViewModel
import com.jalvoria.mobile.appyparking.ui.parking.activesession.ActiveParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.connectors.SelectConnectorFragment
import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingGooglePayCardFragment
import com.jalvoria.mobile.appyparking.ui.parking.paymentmethods.ParkingPaymentCardFragment
import com.jalvoria.mobile.appyparking.ui.parking.reminder.ParkingReminderFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.dialog.SettleBalanceInProgressDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.vehicles.ParkingVehiclesFragment
import io.reactivex.subjects.BehaviorSubject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class DetailParkingFragment : BaseParkingFragment<FragmentParkingDetailsBinding>() {

    /**
     * Lets the parking flow create this screen from a bundle; create stores the bundle as the
     * fragment's arguments, where the lazy argument property reads it back.
     */
    companion object : ParkingFragmentProvider {
        override val tag: String = "DetailParkingFragment"

        override fun create(bundle: Bundle?): Fragment {
            return DetailParkingFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Builds the bundle create expects: the Argument sits under ARGS_ARGUMENTS, the key the
         * argument property looks up.
         */
        fun buildArgument(argument: Argument): Bundle {
            return bundleOf(
                ARGS_ARGUMENTS to argument
            )
        }

        const val TAG = "DetailParkingFragment"
        private const val ARGS_ARGUMENTS = "args_arguments"
        /**
         * Keys for results from the dialogs shown on childFragmentManager; each has a matching
         * listener in setupFragmentListeners.
         */
        private const val LISTEN_KEY_START_SESSION_ERROR = "listen_key_start_session_error"
        private const val LISTEN_KEY_FETCH_CONNECTORS_ERROR = "listen_key_fetch_connectors_error"
        private const val LISTEN_KEY_FETCH_COST_ERROR = "listen_key_fetch_cost_error"
        private const val LISTEN_KEY_MISSING_NOTIFICATIONS_ERROR = "listen_key_missing_notifications_error"
        /**
         * Keys handed to picker screens as listenKey; their results are listened for on
         * parentFragmentManager.
         */
        private const val LISTEN_KEY_SELECT_PAYMENT = "listen_key_select_payment"
        private const val LISTEN_KEY_SELECT_VEHICLE = "listen_key_select_vehicle"
        const val LISTEN_KEY_ADD_GOOGLE_PAY = "listen_key_add_google_pay"
    }

    /**
     * Parcelable written by hand: the single Boolean travels as one Int.
     */
    data class Argument(
        val hasPaymentsSetup: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written as 1 or 0; createFromParcel reads any non-zero Int back as true, so writing
            // and reading must stay one Int in the same order.
            parcel.writeInt(if (hasPaymentsSetup) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Argument> {
            override fun createFromParcel(parcel: Parcel): Argument {
                return Argument(
                    hasPaymentsSetup = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Argument?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Taken from the parent fragment, so this screen shares session type, duration, times and
     * location with the rest of the flow. It is lazy, and requireParentFragment throws if it is
     * first read while the fragment has no parent.
     */
    private val parentViewModel by lazy {
        requireParentFragment().getViewModel<ParkingSessionViewModel>()
    }

    /**
     * Receives the parsed argument as a parameter, so creating the view model also reads the
     * argument bundle.
     */
    internal val viewModel: DetailParkingViewModel by userSessionScopedViewModel {
        parametersOf(argument)
    }

    /**
     * Both launchers are registered during construction, as the Activity Result API needs
     * registration before the fragment is created. Only RESULT_OK reloads, so a cancelled add
     * leaves the current vehicle or card as it was.
     */
    private val addVehicleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        viewModel.reloadDefaultVehicle()
    }

    private val addCardLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        viewModel.reloadDefaultCard()
    }

    /**
     * Latest total cost, already scaled by 100 in populateDetailView. It starts at 0.0, so a
     * payment picker opened before the cost has loaded gets 0.0 as totalCost.
     */
    private val sessionTotalCostSubject = BehaviorSubject.createDefault(0.0)

    /**
     * Computed once, on first read, from the values at that moment: the base height, plus an extra
     * only when notifications are known to be off (null adds nothing), plus another when the
     * Google Pay item is shown.
     */
    override val defaultScreenHeight: Int by lazy {
        val bottomExtra = if (viewModel.isNotificationEnabledLive.value == false) {
            requireContext().dimenAsPx(R.dimen.parking_session_screen_default_height_max_extra_notification)
        } else {
            0
        }
        val extraForGooglePayView =
            if (viewModel.shouldDisplayAddGooglePayItem) {
                requireContext().dimenAsPx(R.dimen.parking_session_screen_extra_for_google_pay)
            } else {
                0
            }
        requireContext().dimenAsPx(
            R.dimen.parking_session_screen_default_height
        ) + bottomExtra + extraForGooglePayView
    }

    /**
     * From API 33 (TIRAMISU) the typed getParcelable is used, below it the deprecated call with a
     * safe cast. A missing bundle throws in requireArguments, and a missing key or a value of
     * another type throws in checkNotNull.
     */
    private val argument by lazy {
        val bundle = requireArguments()
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(ARGS_ARGUMENTS, Argument::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>(ARGS_ARGUMENTS) as? Argument
        }
        checkNotNull(parcelable)
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentParkingDetailsBinding {
        return FragmentParkingDetailsBinding.inflate(inflater, container, false)
    }

    /**
     * Reads the parent's session type, not this fragment's view model state.
     */
    private fun isEvSession(): Boolean {
        return parentViewModel.state.parkingSessionType == ParkingSessionType.EV
    }

    override fun onBindingCreated(binding: FragmentParkingDetailsBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)

        // Seeds the child view model from the parent's state before any observer below is
        // attached.
        viewModel.initState(parentViewModel.state)
        binding.chipAddCard.setSafeClickListener {
            onCardItemClick()
        }
        // Row taps and chip taps go to the same handlers, which choose between adding and picking
        // from the current state.
        binding.paymentRow.setSafeClickListener {
            onCardItemClick()
        }
        binding.chipAddGooglePay.setSafeClickListener {
            onAddGooglePayItemClicked()
        }
        binding.chipAddVehicle.setSafeClickListener {
            onVehicleItemClick()
        }
        binding.vehicleRow.setSafeClickListener {
            onVehicleItemClick()
        }
        binding.reminderRow.setSafeClickListener {
            onSetReminderItemClick()
        }
        // Only an explicit true goes on; false and a not-yet-known null both show the warning,
        // whereas other reads in this class treat null as enabled.
        binding.nextButton.setSafeClickListener {
            if (viewModel.isNotificationEnabledLive.value == true) {
                onNextClick()
            } else {
                showNotificationMissingDialogWarning()
            }
        }
        // A null value hides the panel.
        viewModel.showNextButtonLive.observe(viewLifecycleOwner) {
            binding.buttonsPanel.isVisible = it == true
        }
        viewModel.stateLive.observe(viewLifecycleOwner) {
            it ?: return@observe
            populateView(it)
        }
        viewModel.sessionDetailLive.observe(viewLifecycleOwner) {
            it ?: return@observe
            populateDetailView(it)
        }
        // Enables or disables the payment row, the vehicle row and the next button together; null
        // counts as not blocked. The add chips are not touched here.
        viewModel.blockScreenLive.observe(viewLifecycleOwner) {
            val blocked = it == true
            binding.paymentRow.isEnabled = !blocked
            binding.vehicleRow.isEnabled = !blocked
            binding.nextButton.isEnabled = !blocked
        }
        viewModel.buttonStateLive.observe(viewLifecycleOwner) {
            it ?: return@observe
            populateButtonState(it)
        }
        // Reacts only to errors. getContentIfNotHandled returns null for an event already handled,
        // so a re-delivered event does not reopen a dialog.
        viewModel.beginSessionProgressLive.observe(viewLifecycleOwner) { event ->
            val content = event?.getContentIfNotHandled()
            if (content is ResultWithProgress.Error) {
                // The event content is read once, above
                val error = content.error
                // Only a low-connection error resets the button, to the EV or normal start state
                // by the child state's session type; a null state gives Normal.
                if (error is NetworkConnectionException.LowInternetConnectionException) {
                    populateButtonState(
                        when (viewModel.state?.parkingSessionType) {
                            ParkingSessionType.EV -> DetailParkingViewModel.ButtonState.StartSession.Ev
                            else -> DetailParkingViewModel.ButtonState.StartSession.Normal
                        }
                    )
                }
                // The dialog is chosen by the parent's session type: for example, an EV session
                // that fails gets the connector-loading error, whose retry fetches connectors
                // again.
                when (parentViewModel.state.parkingSessionType) {
                    ParkingSessionType.NORMAL -> showParkingSessionError()
                    ParkingSessionType.EV -> showLoadingConnectorsError()
                }
            }
        }
        // Any non-null value moves on, together with the parent's time window and maximum
        // duration, with isClear = true.
        viewModel.moveToActiveScreenLive.observe(viewLifecycleOwner) {
            if (it != null) {
                controller.nextTo(
                    ActiveParkingSessionFragment,
                    ActiveParkingSessionFragment.buildArgument(
                        ActiveParkingSessionFragment.Argument(
                            it,
                            parentViewModel.state.timeWindowDuration,
                            parentViewModel.state.maxDuration
                        )
                    ),
                    isClear = true
                )
            }
        }
        // Each connector list is handled once. The argument mixes parent state (entity, duration,
        // start, address, location number) with child state (authority, vehicle, card, reminder).
        // The vehicle and card are asserted non-null, so this path expects both to be set when
        // connectors arrive.
        viewModel.moveToConnectorScreenLive.observe(viewLifecycleOwner) {
            val connectors = it?.getContentIfNotHandled() ?: return@observe
            val vm = viewModel.state ?: return@observe
            controller.nextTo(
                SelectConnectorFragment,
                SelectConnectorFragment.buildArgument(
                    SelectConnectorFragment.Argument(
                        entityId = parentViewModel.state.entityId,
                        authorityId = vm.authorityId,
                        duration = parentViewModel.state.selectedDuration,
                        maxDuration = parentViewModel.state.maxDuration,
                        vehicle = vm.vehicle!!,
                        paymentCardMethod = vm.paymentCard!!,
                        connectors = connectors,
                        startTime = parentViewModel.state.start,
                        address = parentViewModel.state.address,
                        locationNumber = parentViewModel.state.locationNumber,
                        selectedExpiryReminderDuration = vm.expiryReminderDuration,
                    )
                )
            )
        }
        // An unknown (null) value counts as enabled: the status line stays hidden and the reminder
        // row stays clickable.
        viewModel.isNotificationEnabledLive.observe(viewLifecycleOwner) {
            val notificationsEnabled = it ?: true
            binding.tvEvSessionStatus.isVisible = !notificationsEnabled
            setReminderClickEnabledIfNeeded(notificationsEnabled)
        }
        // Runs after the observers are attached; the fragment-result listeners are tied to
        // viewLifecycleOwner, so they go away with the view.
        setupFragmentListeners()
        setupHeader()
        setupViews()
    }

    private fun setupHeader() {
        binding.header.setup()
    }

    /**
     * bottomMargin is the panel's current laid-out height, which is 0 before the first layout
     * pass.
     */
    override fun getContentSpec(): ParkingContentSpec {
        return ParkingContentSpec(
            content = binding.content,
            bottomMargin = binding.buttonsPanel.height
        )
    }

    /**
     * Checked on every resume, which includes coming back from the notification settings opened by
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkNotificationPermission(requireContext())
    }

    private fun ViewParkingSessionHeaderOhBinding.setup() {
        // A second observer of buttonStateLive that sets only the header title; the one in
        // onBindingCreated drives the button.
        viewModel.buttonStateLive.observe(viewLifecycleOwner) {
            it ?: return@observe
            tvTitle.setText(
                when (it) {
                    // Login state gets its own title; every other state picks a title from whether
                    // payment and vehicle are ready.
                    DetailParkingViewModel.ButtonState.Login ->
                        R.string.parking_session_check_detail_and_start_session_title

                    is DetailParkingViewModel.ButtonState.Loading,
                    is DetailParkingViewModel.ButtonState.StartSession,
                    DetailParkingViewModel.ButtonState.Succeed -> if (
                        viewModel.state?.isPaymentAndVehicleReady() == false
                    ) {
                        // Among not-ready states, an expired payment card gets the check-details
                        // title and anything else the add-details title.
                        if (viewModel.state?.isPaymentExpired() == true) {
                            R.string.parking_session_check_session_details_title
                        } else {
                            R.string.parking_session_add_details_start_session_title
                        }
                    } else {
                        if (isEvSession()) {
                            R.string.parking_session_check_session_details_title
                        } else {
                            R.string.parking_session_check_session_details_title
                        }
                    }
                }
            )
        }
    }

    private fun setupViews() {
        // Turns the settings label inside the status text into a link that opens the notification
        // settings.
        val settingsLabel = getString(R.string.parking_session_settings)
        binding.tvEvSessionStatus.setClickableSpan(
            subStringWithLink = settingsLabel,
            color = requireContext().getColor(R.color.dark_blue),
            underline = true
        ) {
            activity?.openNotificationSettings()
        }
    }

    private fun populateView(state: DetailParkingViewModel.SessionDetailState) {
        // The login prompt shows only while the button is in the Login state.
        binding.loginRequireContainer.container.isVisible =
            state.buttonState == DetailParkingViewModel.ButtonState.Login
        // Payment and vehicle rows are refreshed only in a StartSession state, Normal or Ev; in
        // other states they keep what they last showed.
        if (state.buttonState is DetailParkingViewModel.ButtonState.StartSession) {
            populatePaymentItem(state.paymentCard)
            populateVehicleItem(state.vehicle)
        }
        // Reminder, end time and duration are refreshed for every state.
        populateExpiryReminderDurationItem(state.expiryReminderDuration)
        binding.tvParkingDuration.setText(
            getString(
                R.string.parking_duration_ends_in,
                DateTimeFormatter.formatTime(state.endTime),
                DateTimeFormatter.formatDayAndMonth(state.endTime)
            )
        )
        binding.tvParkingRemaining.setText(
            getString(
                R.string.parking_session_total_price_for_stay,
                DurationFormatter.formatShort(state.duration, requireContext())
            )
        )
    }

    private fun populateDetailView(detail: ResultWithProgress<DetailParkingViewModel.SessionDetail>) {
        // The shimmer runs only while the cost is loading; it is stopped for both success and
        // error.
        val inProgress = detail is ResultWithProgress.Progress
        showHideShimmer(inProgress)
        when (detail) {
            is ResultWithProgress.Error -> {
                showFetchCostError()
            }

            else -> {
                if (!inProgress && detail is ResultWithProgress.Success) {
                    val data = detail.payload
                    // convenienceCost is multiplied by 100 before formatting, so 0.05 fills the
                    // string as 5.0.
                    binding.tvConvenienceFee.text = getString(
                        R.string.parking_session_convenience_fee,
                        data.convenienceCost * 100,
                    )
                    // The Double total is converted to Float and formatted with "GBP".
                    binding.tvTotalPrice.text = CostFormatter.format(data.totalCost.toFloat(), "GBP", "\u200a")
                    // Stored scaled by 100, so a total of 3.5 is kept as 350.0 for the picker
                    // screens.
                    sessionTotalCostSubject.onNext(data.totalCost * 100)
                }
            }
        }
    }

    private fun populateButtonState(state: DetailParkingViewModel.ButtonState) {
        // The spinner shows only while Loading; the title is hidden only on Succeed, where the
        // done icon replaces it.
        binding.progress.isVisible = (state is DetailParkingViewModel.ButtonState.Loading)
        binding.buyButtonTitle.isVisible = (state !is DetailParkingViewModel.ButtonState.Succeed)
        binding.ivDone.isVisible = (state is DetailParkingViewModel.ButtonState.Succeed)
        // Exhaustive over every ButtonState, so adding a state means adding its label here.
        binding.buyButtonTitle.text = when (state) {
            DetailParkingViewModel.ButtonState.Login -> getString(R.string.parking_session_login_to_start_session)
            DetailParkingViewModel.ButtonState.StartSession.Normal ->
                getString(R.string.parking_session_start_session)

            DetailParkingViewModel.ButtonState.StartSession.Ev -> getString(R.string.next)
            DetailParkingViewModel.ButtonState.Loading.NewSession -> getString(R.string.parking_session_start_your_session)
            DetailParkingViewModel.ButtonState.Loading.NewEvSession -> getString(R.string.parking_session_loading_connectors)
            DetailParkingViewModel.ButtonState.Succeed -> ""
        }
    }

    private fun showHideShimmer(isShow: Boolean) {
        binding.shimmerGroup.isVisible = isShow
        // isInvisible keeps the fee text's space in the layout while the shimmer covers it.
        binding.tvConvenienceFee.isInvisible = isShow
        if (isShow) {
            binding.shimmerTotalCost.startShimmer()
            binding.shimmerConvenienceFee.startShimmer()
        } else {
            binding.shimmerTotalCost.stopShimmer()
            binding.shimmerConvenienceFee.stopShimmer()
        }
    }

    private fun populatePaymentItem(paymentCardMethod: PaymentCardMethod?) {
        // No card shows the add-card and add-Google-Pay chips; a card shows its last digits, icon
        // and chevron instead.
        val hasCard = paymentCardMethod != null
        binding.chipAddCard.isVisible = !hasCard
        binding.chipAddGooglePay.isVisible = !hasCard
        binding.paymentValue.isVisible = hasCard
        binding.paymentRightChevron.isVisible = hasCard
        paymentCardMethod?.let { card ->
            binding.paymentValue.text = PaymentCardUtils.formatLastDigits(card)
            binding.paymentValue.drawableStart(card.cardOrDigitalCard.toDrawableId())
            // The label changes only for a non-blank description; otherwise it keeps its current
            // text.
            if (!card.description.isNullOrBlank()) {
                binding.lblPayment.text = card.description
            }
            // The expired chip follows the card's expiry flag.
            binding.chipCardMethodExpired.isVisible = card.isExpired
        }
    }

    /**
     * Also called by AddCardClickListener. Does nothing until the view model has state.
     */
    internal fun onCardItemClick() {
        val vm = viewModel.state ?: return
        if (vm.paymentCard == null) {
            viewModel.analyticsOnAddCardClicked()
            // No card yet: opens the add-card screen, and addCardLauncher reloads the default card
            // when it returns RESULT_OK.
            addCardLauncher.launch(
                AddPaymentCardActivity.buildIntent(
                    requireContext(),
                    2
                )
            )
        } else {
            viewModel.analyticsOnOpenCardListClicked()
            // With a card: opens the picker with the current card id and total; the choice comes
            // back under LISTEN_KEY_SELECT_PAYMENT.
            controller.nextTo(
                ParkingPaymentCardFragment,
                ParkingPaymentCardFragment.buildArgument(
                    listenKey = LISTEN_KEY_SELECT_PAYMENT,
                    selectedPaymentId = viewModel.state?.paymentCard?.id,
                    totalCost = sessionTotalCostSubject.value
                )
            )
        }
    }

    /**
     * Opens the Google Pay screen with the current card id and total; its result comes back under
     * LISTEN_KEY_ADD_GOOGLE_PAY.
     */
    private fun onAddGooglePayItemClicked() {
        viewModel.analyticsOnAddGooglePayClicked()
        controller.nextTo(
            ParkingGooglePayCardFragment,
            ParkingGooglePayCardFragment.buildArgument(
                listenKey = LISTEN_KEY_ADD_GOOGLE_PAY,
                selectedPaymentId = viewModel.state?.paymentCard?.id,
                totalCost = sessionTotalCostSubject.value
            )
        )
    }

    /**
     * Uses Duration.create() when there is no state or no reminder duration yet.
     */
    private fun onSetReminderItemClick() {
        controller.nextTo(
            ParkingReminderFragment,
            ParkingReminderFragment.buildArgument(
                ParkingReminderFragment.Argument(
                    null,
                    viewModel.state?.expiryReminderDuration ?: Duration.create()
                )
            )
        )
    }

    /**
     * Also called by AddVehicleClickListener. With no vehicle it opens the add-vehicle screen and
     * reloads on RESULT_OK; otherwise it opens the picker with the current registration mark.
     */
    internal fun onVehicleItemClick() {
        val vm = viewModel.state ?: return
        if (vm.vehicle == null) {
            viewModel.analyticsOnAddVehicleClicked()
            addVehicleLauncher.launch(Intent(requireContext(), AddVehicleActivity::class.java))
        } else {
            viewModel.analyticsOnOpenVehicleListClicked()
            controller.nextTo(
                ParkingVehiclesFragment,
                ParkingVehiclesFragment.buildArgument(
                    LISTEN_KEY_SELECT_VEHICLE,
                    viewModel.state?.vehicle?.vehicleRegistrationMark
                )
            )
        }
    }

    /**
     * Also called by NotificationSettingContainerObserver. A null duration returns before touching
     * the row, so the notification state is not re-applied either.
     */
    internal fun populateExpiryReminderDurationItem(duration: Duration?) {
        duration ?: return
        val reminderSummary = getString(
            R.string.duration_reminder_suffix,
            duration.minutes
        )
        // Null counts as enabled, as in the isNotificationEnabledLive observer.
        val notificationsEnabled = viewModel.isNotificationEnabledLive.value ?: true
        binding.reminderValue.text = reminderSummary
        setReminderClickEnabledIfNeeded(notificationsEnabled)
    }

    /**
     * Called both here and from the isNotificationEnabledLive observer, so the row follows
     * whichever ran last.
     */
    private fun setReminderClickEnabledIfNeeded(notificationsEnabled: Boolean) {
        if (notificationsEnabled) {
            // The click listener is installed again on each enabled call and removed when
            // disabled, so a disabled row does nothing on tap.
            binding.reminderRow.setSafeClickListener {
                onSetReminderItemClick()
            }
        } else {
            binding.reminderRow.setOnClickListener(null)
        }
        binding.reminderValue.isEnabled = notificationsEnabled
        binding.reminderRightChevron.isEnabled = notificationsEnabled
        binding.tvReminder.isEnabled = notificationsEnabled

        // Disabled rows fade the value and chevron to 0.2 and the label to 0.5; enabled rows are
        // fully opaque.
        binding.reminderValue.alpha = if (notificationsEnabled) {
            1f
        } else {
            .2f
        }
        binding.reminderRightChevron.alpha = if (notificationsEnabled) {
            1f
        } else {
            .2f
        }
        binding.tvReminder.alpha = if (notificationsEnabled) {
            1f
        } else {
            .5f
        }
    }

    private fun populateVehicleItem(vehicle: Vehicle?) {
        val hasVehicle = vehicle != null
        binding.vehicleVrm.isVisible = hasVehicle
        binding.vehicleRightChevron.isVisible = hasVehicle
        binding.chipAddVehicle.isVisible = !hasVehicle
        vehicle?.let {
            binding.vehicleVrm.text =
                vehicle.vehicleRegistrationMark?.trim()?.formatAsVRM()
            if (!vehicle.description.isNullOrBlank()) {
                binding.lblVehicle.text = vehicle.description
            }
        }
    }

    private fun onNextClick() {
        // Does nothing until the button state has a value.
        val value = viewModel.buttonStateLive.value ?: return
        when (value) {
            DetailParkingViewModel.ButtonState.Login -> {
                viewModel.analyticsOnStartLoginClicked()
                controller.login()
            }

            is DetailParkingViewModel.ButtonState.StartSession.Normal -> {
                viewModel.analyticsOnStartSessionClicked()
                // A blocked wallet opens the settle-balance dialog and a payment in progress opens
                // its own dialog; any other ability, or no wallet, begins the session.
                when (viewModel.getUserWallet()?.paymentAbilityConsideringDebt) {
                    PaymentAbility.PAYMENT_BLOCKED -> showSettleBalanceDialog()
                    PaymentAbility.PAYMENT_IN_PROGRESS -> showSettleBalanceInProgressDialog()
                    else -> viewModel.beginParkingSession()
                }
            }

            is DetailParkingViewModel.ButtonState.StartSession.Ev -> {
                // Connectors arrive through moveToConnectorScreenLive, which opens the picker.
                viewModel.analyticsOnOpenConnectorsClicked()
                viewModel.fetchEvConnectors()
            }

            // Taps while loading or after success do nothing.
            DetailParkingViewModel.ButtonState.Succeed -> {}
            is DetailParkingViewModel.ButtonState.Loading -> {}
        }
    }

    /**
     * The four dialogs below are shown on childFragmentManager with their own listen key, so their
     * answers reach the matching listener in setupFragmentListeners.
     */
    private fun showParkingSessionError() {
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_start_error_title),
                body = getString(R.string.parking_session_start_error_description),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_START_SESSION_ERROR
            ),
            true
        )
    }

    private fun showLoadingConnectorsError() {
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_loading_connectors_error_title),
                body = getString(R.string.parking_session_loading_connectors_error_description),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_FETCH_CONNECTORS_ERROR
            ),
            true
        )
    }

    private fun showFetchCostError() {
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_error_title),
                body = getString(R.string.parking_session_error_description),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_FETCH_COST_ERROR
            ),
            true
        )
    }

    /**
     * There is no secondary button; any action other than the primary makes the listener go back.
     */
    private fun showNotificationMissingDialogWarning() {
        StandardDialogFragment.show(
            fragmentManager = childFragmentManager,
            configuration = StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_warning_notification_title),
                body = getString(R.string.parking_session_warning_notification_description),
                primaryButtonText = getString(R.string.parking_session_warning_notification_button_title),
                secondaryButtonText = null,
                listenKey = LISTEN_KEY_MISSING_NOTIFICATIONS_ERROR
            ),
            true
        )
    }

    private fun showSettleBalanceDialog() {
        SettleBalanceDialogFragment.showIfNeeded(
            fragmentManager = childFragmentManager,
            failedPaymentLastDigits = viewModel.getUserWallet()?.failedPaymentMethodLastDigits
        )
    }

    private fun showSettleBalanceInProgressDialog() {
        SettleBalanceInProgressDialogFragment.showIfNeeded(fragmentManager = childFragmentManager)
    }

    /**
     * Dialog answers are listened for on childFragmentManager, picker selections on
     * parentFragmentManager. An extracted value of null returns before clearing, so that stored
     * result stays; every handled result is cleared.
     */
    private fun setupFragmentListeners() {
        // Try again begins the session again; any other action only clears the result.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_START_SESSION_ERROR, viewLifecycleOwner) { key, data ->
            val action = StandardDialogFragment.extractAction(data) ?: return@setFragmentResultListener
            if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                viewModel.beginParkingSession()
            }
            childFragmentManager.clearFragmentResult(key)
        }

        // Try again fetches the connectors again; any other action only clears the result.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_FETCH_CONNECTORS_ERROR, viewLifecycleOwner) { key, data ->
            val action = StandardDialogFragment.extractAction(data) ?: return@setFragmentResultListener
            if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                viewModel.fetchEvConnectors()
            }
            childFragmentManager.clearFragmentResult(key)
        }

        // Try again refetches the cost; any other action leaves the screen.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_FETCH_COST_ERROR, viewLifecycleOwner) { key, data ->
            val action = StandardDialogFragment.extractAction(data) ?: return@setFragmentResultListener
            if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                viewModel.retryFetchSessionCost()
            } else {
                controller.back()
            }
            childFragmentManager.clearFragmentResult(key)
        }

        // The primary action opens notification settings; any other action leaves the screen.
        childFragmentManager.setFragmentResultListener(LISTEN_KEY_MISSING_NOTIFICATIONS_ERROR, viewLifecycleOwner) { key, data ->
            val action = StandardDialogFragment.extractAction(data) ?: return@setFragmentResultListener
            if (action is StandardDialogFragment.UserAction.PrimaryClicked) {
                activity?.openNotificationSettings()
            } else {
                controller.back()
            }
            childFragmentManager.clearFragmentResult(key)
        }

        // The chosen card replaces the one in the child view model.
        parentFragmentManager.setFragmentResultListener(LISTEN_KEY_SELECT_PAYMENT, viewLifecycleOwner) { key, data ->
            val paymentMethod = ParkingPaymentCardFragment.extractPayment(data) ?: return@setFragmentResultListener
            viewModel.onPaymentSelected(paymentCard = paymentMethod)
            parentFragmentManager.clearFragmentResult(key)
        }

        // The chosen vehicle goes to both view models, so the parent's state stays in step with
        // this screen.
        parentFragmentManager.setFragmentResultListener(LISTEN_KEY_SELECT_VEHICLE, viewLifecycleOwner) { key, data ->
            val vehicle = ParkingVehiclesFragment.extractVehicle(data) ?: return@setFragmentResultListener
            viewModel.onVehicleSelected(vehicle = vehicle)
            parentViewModel.onVehicleSelected(vehicle = vehicle)
            parentFragmentManager.clearFragmentResult(key)
        }

        // Unlike the other selection listeners, this one clears the result even when no card was
        // extracted.
        parentFragmentManager.setFragmentResultListener(LISTEN_KEY_ADD_GOOGLE_PAY, viewLifecycleOwner) { key, data ->
            Timber.d("parentFragmentManager.LISTEN_KEY_ADD_GOOGLE_PAY ....")
            val paymentCard = ParkingGooglePayCardFragment.extractPayment(data)
            if (paymentCard != null) {
                viewModel.onPaymentSelected(paymentCard = paymentCard)
            }
            parentFragmentManager.clearFragmentResult(key)
        }
    }
}

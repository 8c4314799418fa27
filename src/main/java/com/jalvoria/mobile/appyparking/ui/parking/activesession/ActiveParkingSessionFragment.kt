/*
 * Shows an ongoing parking session and lets the user extend it, end it, change its expiry reminder
 * and see the receipt afterwards. The fragment reads its Argument from the arguments bundle and
 * hands it to the view model. In onBindingCreated it sets up the static views, then observes the
 * view model's LiveData streams, and each stream repaints one part of the screen. User choices go
 * through StandardDialogFragment and receipt dialogs shown on childFragmentManager. Their results
 * come back by listen key to the listeners registered in observeFragmentResults, which call into
 * the view model or the parking controller. Barrier-less sessions, detected from the view model's
 * current active session, hide the time, payment, reminder and button rows, show only the
 * notification container, and change the content spec and default screen height.
 */
package com.jalvoria.mobile.appyparking.ui.parking.activesession

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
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
import com.jalvoria.mobile.appyparking.core.util.modals.DialogType
import com.jalvoria.mobile.appyparking.core.util.modals.StandardDialogFragment
import com.jalvoria.mobile.appyparking.core.util.openNotificationSettings
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.core.util.setClickableSpan
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingSessionActiveBinding
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.CompositeActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.model.vehicle.Vehicle
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.billing.PaywallActivity
import com.jalvoria.mobile.appyparking.ui.parking.BaseParkingFragment
import com.jalvoria.mobile.appyparking.ui.parking.MainParkingSessionActivity
import com.jalvoria.mobile.appyparking.ui.parking.ParkingContentSpec
import com.jalvoria.mobile.appyparking.ui.parking.ParkingFragmentProvider
import com.jalvoria.mobile.appyparking.ui.parking.extend.ExtendParkingSessionFragment
import com.jalvoria.mobile.appyparking.ui.parking.receipt.SessionReceiptDialogFragment
import com.jalvoria.mobile.appyparking.ui.parking.reminder.ParkingReminderFragment
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class ActiveParkingSessionFragment : BaseParkingFragment<FragmentParkingSessionActiveBinding>() {

    /**
     * The companion object is this screen's ParkingFragmentProvider, the same kind of object this
     * class passes to controller.nextTo for the extend and reminder screens. create needs a bundle
     * built by buildArgument, because the argument property requires that key.
     */
    companion object : ParkingFragmentProvider {
        const val TAG = "ActiveParkingSessionFragment"

        /**
         * Remaining time below this one-minute threshold is shown as the fixed
         * parking_session_less_than_1m string instead of a formatted duration.
         */
        private val MIN_DISPLAY_DURATION = Duration.create(minutes = 1)
        private const val ARGS_ARGUMENTS = "args_arguments"

        /**
         * Each listen key pairs a dialog shown on childFragmentManager with the listener
         * registered for it in observeFragmentResults. The key passed to the dialog and the key
         * listened for must match, or the listener never receives that dialog's result.
         */
        private const val LISTEN_KEY_END_SESSION_CONFIRMATION = "listen_key_end_session_confirmation"
        private const val LISTEN_KEY_EXTEND_SESSION_UNAVAILABLE_ERROR =
            "listen_key_extend_session_unavailable_error"
        private const val LISTEN_KEY_SESSION_RECEIPT = "listen_key_session_receipt"
        private const val LISTEN_KEY_END_SESSION_ERROR = "listen_key_end_session_error"

        override val tag: String = TAG

        override val backButtonVisible: Boolean
            get() = false

        override fun create(arguments: Bundle?): Fragment =
            ActiveParkingSessionFragment().apply { this.arguments = arguments }

        /**
         * Wraps the Argument under ARGS_ARGUMENTS, which is the only key and type the argument
         * property accepts.
         */
        fun buildArgument(argument: Argument) = bundleOf(ARGS_ARGUMENTS to argument)
    }

    /**
     * Parcelable so it can travel in the fragment arguments and survive re-creation.
     * timeWindowDuration and maxDuration are forwarded unchanged to the extend screen, and
     * maxDuration may be null.
     */
    @Parcelize
    data class Argument(
        val activeSession: ActiveParkingSession,
        val timeWindowDuration: Duration,
        val maxDuration: Duration?
    ) : Parcelable

    /**
     * Resolved lazily on first access and then cached for this fragment instance. The view model
     * parameters and several view methods read it, so the arguments must be set before the view is
     * created.
     */
    private val argument: Argument by lazy {
        val bundle = requireArguments()
        // API 33 adds the type-safe getParcelable overload. Older releases use the deprecated
        // untyped call with a safe cast, so a value of any other type becomes null.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable(ARGS_ARGUMENTS, Argument::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>(ARGS_ARGUMENTS) as? Argument
        }
        // A missing or wrongly typed argument throws IllegalStateException here, on whichever
        // access happens first.
        checkNotNull(parcelable)
    }

    /**
     * Registered while the fragment is constructed, because the Activity Result API requires
     * registration before the fragment is started. The paywall's result is ignored, since the
     * receipt flow closes the session right after launching it.
     */
    private val paywallLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Do nothing
        }

    /**
     * The Argument is passed as a Koin parameter, so the first access to viewModel also forces
     * argument to be read from the bundle.
     */
    private val viewModel: ActiveParkingSessionViewModel by userSessionScopedViewModel(
        parameters = { parametersOf(argument) }
    )

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentParkingSessionActiveBinding {
        return FragmentParkingSessionActiveBinding.inflate(inflater, container, false)
    }

    /**
     * Static setup runs before the observers, so views that state later updates (the EV labels and
     * barrier-less rows) start from their initial visibility. The observers are bound to
     * viewLifecycleOwner: they stop when the view is destroyed and are added again for each new
     * view.
     */
    override fun onBindingCreated(binding: FragmentParkingSessionActiveBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        setupHeader(binding)
        setupListeners(binding)
        setupEvInfo(binding)
        setupBarrierLessViews(binding)
        // One State emission repaints the time, reminder, notification container, EV detail and
        // barrier-less rows. Null emissions are skipped, which leaves the previous values on
        // screen.
        viewModel.stateLive.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                populateTimeView(state)
                populateReminderView(state)
                populateNotificationContainer(state)
                populateEvChargingDetail(state)
                populateBarrierLessViews(state)
            }
        }
        viewModel.costLive.observe(viewLifecycleOwner) { cost ->
            if (cost != null) {
                populateCostView(cost)
            }
        }
        viewModel.loadingLive.observe(viewLifecycleOwner) { progress ->
            populateProgressView(progress!!)
        }
        viewModel.endSessionProgressLive.observe(viewLifecycleOwner) { progress ->
            if (progress != null) {
                populateEndSessionProgress(progress)
            }
        }
        // Only the button's background, text colour and, when disabled, its elevation change here.
        // The button stays clickable, and its click handler reads this same LiveData to choose
        // between navigating and showing the unavailable dialog.
        viewModel.isExtensionEnabledLive.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled!!) {
                binding.extendSessionButton.setBackgroundResource(R.drawable.action_button_white_blue_border)
                binding.extendSessionButton.setTextColor(resources.getColor(R.color.color_action_button_blue_gray_border_selector))
            } else {
                binding.extendSessionButton.setBackgroundResource(R.drawable.action_button_white_grey_border)
                binding.extendSessionButton.setTextColor(resources.getColor(R.color.action_button_hollow_bg_disabled))
                binding.extendSessionButton.elevation = 0f
            }
        }
        viewModel.paymentMethodLive.observe(viewLifecycleOwner) { cardMethod ->
            populatePaymentViews(cardMethod!!)
        }
        viewModel.vehicleLive.observe(viewLifecycleOwner) { activeVehicle ->
            populateVehicleViews(vehicle = activeVehicle!!)
        }

        viewModel.isNotificationEnabledLive.observe(viewLifecycleOwner) {
            viewModel.updateNotificationsEnabled(it!!)
        }

        // Registered after all the LiveData observers. A result left by a dialog before the view
        // was re-created is delivered once its listener is attached and the view lifecycle is
        // started.
        observeFragmentResults()

    }

    /**
     * For barrier-less sessions the buttons panel is reported as 0 px tall and hidden, matching
     * setupBarrierLessViews. Otherwise its measured height is used, which stays 0 until the panel
     * has been laid out.
     */
    override fun getContentSpec(): ParkingContentSpec =
        ParkingContentSpec(
            binding.content,
            if (isBarrierLess()) 0 else binding.buttonsPanel.height,
            showButtonsPanel = !isBarrierLess()
        )

    /**
     * The permission is checked again on every resume, so coming back from the notification
     * settings opened by the clickable span triggers a new check.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkNotificationPermission(requireContext())
    }

    private fun setupHeader(binding: FragmentParkingSessionActiveBinding) {
        binding.header.tvTitle.setText(R.string.parking_session_active_session_title)
    }

    /**
     * Depends on activeSessionLive already holding a value when the view is bound. If it is still
     * null, isBarrierLess is false and nothing is hidden here; populateBarrierLessViews then
     * applies the same rules on a later state emission.
     */
    private fun setupBarrierLessViews(binding: FragmentParkingSessionActiveBinding) {
        // Past this return isBarrierLess() is true, so every !isBarrierLess() below is false. The
        // time, payment, end-time and reminder views and the buttons panel are hidden, and only
        // the notification container is shown.
        if (!isBarrierLess()) return
        binding.separator0.isVisible = !isBarrierLess()
        binding.tvParkingRemaining.isVisible = !isBarrierLess()
        binding.chipTimeRemainingEndingSoon.isVisible = !isBarrierLess()
        binding.tvParkingDurationTitle.isVisible = !isBarrierLess()
        binding.paymentRow.isVisible = !isBarrierLess()
        binding.separator1.isVisible = !isBarrierLess()
        binding.tvParkingEndTimeLabel.isVisible = !isBarrierLess()
        binding.separator2.isVisible = !isBarrierLess()
        binding.reminderRow.isVisible = !isBarrierLess()
        binding.tvReminder.isVisible = !isBarrierLess()
        binding.reminderValue.isVisible = !isBarrierLess()
        binding.reminderRightChevron.isVisible = !isBarrierLess()
        binding.notificationSettingContainer.isVisible = isBarrierLess()
        binding.buttonsPanel.isVisible = !isBarrierLess()
    }

    /**
     * Reads the current LiveData value without observing it. A null session counts as not
     * barrier-less.
     */
    private fun isBarrierLess(): Boolean {
        return viewModel.activeSessionLive.value?.isBarrierLessSession == true
    }

    private fun setupListeners(binding: FragmentParkingSessionActiveBinding) {
        binding.extendSessionButton.setSafeClickListener {
            // The enabled flag is read at click time. When it is not true, including while it is
            // still null, the user gets the unavailable dialog instead of navigation.
            if (viewModel.isExtensionEnabledLive.value == true) {
                // Passes the current session plus the argument's time window and max duration to
                // the extend screen. activeSessionLive must hold a value at this point, or the !!
                // throws.
                controller.nextTo(
                    ExtendParkingSessionFragment,
                    ExtendParkingSessionFragment.buildArgument(
                        argument = ExtendParkingSessionFragment.Argument(
                            activeSession = viewModel.activeSessionLive.value!!,
                            selectedDuration = argument.timeWindowDuration,
                            maxDuration = argument.maxDuration
                        )
                    )
                )
            } else {
                showExtendSessionUnavailable()
            }
        }
        // The session is never ended directly from the button. Only the confirmation dialog's
        // primary result calls endSession, through LISTEN_KEY_END_SESSION_CONFIRMATION.
        binding.endSessionButton.setSafeClickListener {
            showEndSessionConfirmation()
        }
    }

    private fun observeFragmentResults() {
        with(childFragmentManager) {
            // The listeners sit on childFragmentManager because every dialog in this class is
            // shown there. Registering them with viewLifecycleOwner removes them when the view is
            // destroyed.
            setFragmentResultListener(
                LISTEN_KEY_END_SESSION_CONFIRMATION,
                viewLifecycleOwner
            ) { _, result ->
                when (StandardDialogFragment.extractAction(result)) {
                    is StandardDialogFragment.UserAction.PrimaryClicked -> {
                        // Analytics is recorded only for the confirmed first attempt. The retry
                        // path from the error dialog calls endSession alone.
                        viewModel.analyticsOnEndSessionClicked()
                        viewModel.endSession()
                    }

                    else -> {
                        /* NO-OP */
                    }
                }
            }
            // The extend-unavailable dialog only informs, so its result is logged and changes
            // nothing.
            setFragmentResultListener(
                LISTEN_KEY_EXTEND_SESSION_UNAVAILABLE_ERROR,
                viewLifecycleOwner
            ) { _, _ ->
                Timber.d("JDOE: understood")
            }
            // Primary is the try-again button from showEndSessionError. Any other action leaves
            // the session running, with the buttons left enabled by the last Error emission.
            setFragmentResultListener(
                LISTEN_KEY_END_SESSION_ERROR,
                viewLifecycleOwner
            ) { _, result ->
                when (StandardDialogFragment.extractAction(result)) {
                    is StandardDialogFragment.UserAction.PrimaryClicked -> {
                        viewModel.endSession()
                    }

                    else -> {
                        /* NO-OP */
                    }
                }
            }
            // Receives results from both receipt dialogs, because showEndSessionWithSavings and
            // the PrimaryClicked branch below use the same key. The action and session are read
            // with the savings dialog's helpers whichever dialog sent them.
            setFragmentResultListener(LISTEN_KEY_SESSION_RECEIPT, viewLifecycleOwner) { _, result ->
                val action = SessionReceiptSavingsAnimationDialogFragment.extractAction(result)
                val session = SessionReceiptSavingsAnimationDialogFragment.extractParkingSession(result)

                // Every case except PrimaryClicked ends with closeParkingSession, including a
                // result that is missing either its action or its session. PrimaryClicked keeps
                // the screen open by showing the plain receipt.
                if (action != null && session != null) {
                    when (action) {
                        is StandardDialogFragment.UserAction.Closed -> {
                            controller.closeParkingSession()
                        }

                        is StandardDialogFragment.UserAction.PrimaryClicked -> {
                            // overrideShow is set to true only on this path. Because this dialog
                            // reuses LISTEN_KEY_SESSION_RECEIPT, the plain receipt's result
                            // returns to this listener and goes through these same branches.
                            SessionReceiptDialogFragment.showIfNeeded(
                                fragmentManager = childFragmentManager,
                                compositeActiveParkingSession = session,
                                listenKey = LISTEN_KEY_SESSION_RECEIPT,
                                lastActiveParkingSessionStorage = viewModel.lastActiveParkingSessionStorage,
                                overrideShow = true
                            )
                        }

                        is StandardDialogFragment.UserAction.SecondaryClicked -> {
                            // The paywall is launched before the session is closed, and
                            // paywallLauncher ignores the paywall's result.
                            paywallLauncher.launch(Intent(requireActivity(), PaywallActivity::class.java))
                            controller.closeParkingSession()
                        }

                        else -> {
                            controller.closeParkingSession()
                        }
                    }
                } else {
                    controller.closeParkingSession()
                }
            }
        }
    }

    private fun populateVehicleViews(
        vehicle: Vehicle
    ) {
        // The registration mark is trimmed before formatAsVRM. A null or blank description leaves
        // whatever label the layout already shows.
        binding.vehicleVrm.text = vehicle.vehicleRegistrationMark.trim().formatAsVRM()
        if (!vehicle.description.isNullOrBlank()) {
            binding.lblVehicle.text = vehicle.description
        }
    }

    private fun populatePaymentViews(
        paymentCardMethod: PaymentCardMethod,
    ) = with(binding) {
        // The card digits and icon always update. The label changes only for a non-blank
        // description, the same rule as the vehicle row.
        paymentValue.text = PaymentCardUtils.formatLastDigits(paymentCardMethod)
        paymentValue.drawableStart(paymentCardMethod.cardOrDigitalCard.toDrawableId())
        if (!paymentCardMethod.description.isNullOrBlank()) {
            lblPayment.text = paymentCardMethod.description
        }
    }

    private fun populateReminderView(state: ActiveParkingSessionViewModel.State) {
        // With no reminder duration in the state, the method returns before touching the row, so
        // its text and click state keep their previous values.
        val reminder = state.expiryReminderDuration ?: return
        binding.reminderValue.text = getString(R.string.duration_reminder_suffix, reminder.minutes)
        setReminderClickEnabledIfNeeded(notificationsEnabled = state.notificationsEnabled)
    }

    private fun populateBarrierLessViews(
        state: ActiveParkingSessionViewModel.State
    ) {
        // Computed from the current active session, not from the state. When the session is not
        // barrier-less, the method leaves every view unchanged.
        val isBarrierLess = viewModel.activeSessionLive.value?.isBarrierLessSession == true
        if (!isBarrierLess) return
        binding.separator0.isVisible = !isBarrierLess
        binding.tvParkingRemaining.isVisible = !isBarrierLess
        binding.chipTimeRemainingEndingSoon.isVisible = !isBarrierLess
        binding.tvParkingDurationTitle.isVisible = !isBarrierLess
        binding.paymentRow.isVisible = !isBarrierLess
        binding.separator1.isVisible = !isBarrierLess
        binding.tvParkingEndTimeLabel.isVisible = !isBarrierLess
        binding.separator2.isVisible = !isBarrierLess
        binding.reminderRow.isVisible = !isBarrierLess
        binding.tvReminder.isVisible = !isBarrierLess
        binding.reminderValue.isVisible = !isBarrierLess
        binding.reminderRightChevron.isVisible = !isBarrierLess
        binding.notificationSettingContainer.isVisible = isBarrierLess()
        binding.buttonsPanel.isVisible = !isBarrierLess()
    }

    /**
     * With notifications off, the row loses its click listener and its three child views are
     * disabled and faded: the value and chevron to 0.2 alpha, the label to 0.5. With notifications
     * on, all three return to 1.0 and tapping the row opens the reminder screen.
     */
    private fun setReminderClickEnabledIfNeeded(notificationsEnabled: Boolean) {
        when {
            notificationsEnabled -> {
                binding.reminderRow.setSafeClickListener {
                    onSetReminderItemClick()
                }
            }

            else -> {
                binding.reminderRow.setOnClickListener(null)
            }
        }
        binding.reminderValue.isEnabled = notificationsEnabled
        binding.reminderRightChevron.isEnabled = notificationsEnabled
        binding.tvReminder.isEnabled = notificationsEnabled
        binding.reminderValue.alpha = if (notificationsEnabled) 1.0f else 0.2f
        binding.reminderRightChevron.alpha = if (notificationsEnabled) 1.0f else 0.2f
        binding.tvReminder.alpha = if (notificationsEnabled) 1.0f else 0.5f
    }

    /**
     * Decides both whether the container shows and which message goes into tvEvSessionStatus.
     * populateEvChargingDetail may overwrite that text afterwards.
     */
    private fun populateNotificationContainer(state: ActiveParkingSessionViewModel.State) {
        // Uses the non-short-circuit or on Booleans. The container starts visible if notifications
        // are off, the session is EV charging, or the session is barrier-less, and the else branch
        // can still hide it. For example, with notifications on, an EV session, no charging detail
        // yet and not barrier-less, it starts true, but the when falls to else and hides the
        // container.
        var isContainerVisible = !state.notificationsEnabled or argument.activeSession.isEvChargingSession or
            (viewModel.activeSessionLive.value?.isBarrierLessSession == true)
        // Branches are checked in order, so disabled notifications take priority over the EV and
        // barrier-less messages.
        val endSessionReminderTxt = when {
            !state.notificationsEnabled -> {
                getString(R.string.active_session_notification_end_session_reminder)
            }

            // The EV text needs both charging detail in the state and the argument marking the
            // session as EV. A STOPPED charge shows its end time, falling back to the current time
            // when chargeEndTime is null.
            state.evChargingSessionDetail != null && argument.activeSession.isEvChargingSession -> {
                if (state.evChargingSessionDetail!!.status == EvChargingSessionStatus.STOPPED) {
                    getString(
                        R.string.parking_session_active_session_charging_ended_at,
                        DateTimeFormatter.formatTimeThenDate(
                            dateTime = state.evChargingSessionDetail!!.chargeEndTime ?: DateTime.now()
                        )
                    )
                } else {
                    getString(R.string.parking_session_active_session_charging_will_stop_message)
                }
            }

            viewModel.activeSessionLive.value?.isBarrierLessSession == true -> {
                getString(R.string.session_automatically_ends_when_you_leave_the_car_park)
            }

            else -> {
                // Only this branch hides the container. The text is still assigned, which replaces
                // any earlier message.
                isContainerVisible = false
                getString(R.string.active_session_notification_end_session_reminder)
            }
        }
        binding.notificationSettingContainer.isVisible = isContainerVisible
        binding.tvEvSessionStatus.text = endSessionReminderTxt
        // The link is attached only when the chosen message contains the parking_session_settings
        // string. Tapping it opens the notification settings through the activity, and does
        // nothing if the fragment is detached.
        if (binding.tvEvSessionStatus.text.contains(getString(R.string.parking_session_settings))) {
            binding.tvEvSessionStatus.setClickableSpan(
                subStringWithLink = getString(R.string.parking_session_settings),
                color = requireContext().getColor(R.color.dark_blue),
                underline = true,
            ) {
                activity?.openNotificationSettings()
            }
        }
    }

    private fun onSetReminderItemClick() {
        // Uses the state's reminder when there is one, otherwise the argument's
        // expiryReminderDurationInSeconds, so 900 becomes a 900-second Duration. The reminder
        // screen receives activeSessionLive's current value, which may be null.
        val duration = viewModel.stateLive.value?.expiryReminderDuration ?: Duration.create(
            seconds = argument.activeSession.expiryReminderDurationInSeconds.toLong()
        )
        controller.nextTo(
            ParkingReminderFragment,
            ParkingReminderFragment.buildArgument(
                argument = ParkingReminderFragment.Argument(
                    activeSession = viewModel.activeSessionLive.value,
                    selectedExpiryReminderDuration = duration
                )
            )
        )
    }

    private fun populateTimeView(state: ActiveParkingSessionViewModel.State) {
        binding.tvParkingRemaining.text = getString(
            R.string.parking_session_in, when {
                // For example, 45 s remaining is below the one-minute threshold and shows the
                // fixed string, while 90 s is formatted by DurationFormatter.formatShort.
                state.remainDuration < MIN_DISPLAY_DURATION -> {
                    getString(R.string.parking_session_less_than_1m)
                }

                else -> DurationFormatter.formatShort(state.remainDuration, requireContext())
            }
        )
        // With no requested end time, the text is set to null, which clears the end-time line.
        binding.tvParkingDuration.text = state.requestedEndTime?.let {
            getString(
                R.string.parking_duration_ends_in,
                DateTimeFormatter.formatTime(it),
                DateTimeFormatter.formatDayAndMonth(it)
            )
        }
        binding.tSpendDuration.text = getString(
            R.string.parking_session_spend_for,
            DurationFormatter.formatShort(state.spentDuration, requireContext())
        )
        // The ending-soon chip follows the state flag directly, independent of the
        // less-than-a-minute text.
        binding.chipTimeRemainingEndingSoon.isVisible = state.isEndingSoon
    }

    private fun populateCostView(cost: ActiveParkingSessionViewModel.SessionCost) {
        // The convenience amount is multiplied by 100 before it reaches the format string.
        binding.tvConvenienceFee.text = getString(
            R.string.parking_session_convenience_fee,
            cost.convenienceAmount * 100
        )
        // The total is converted to Float and formatted with the fixed GBP currency code and a
        // U+200A hair space as the third argument.
        binding.tvTotalPrice.text = CostFormatter.format(cost.currentSpentAmount.toFloat(), "GBP", "\u200a")
    }

    private fun populateProgressView(progress: ResultWithProgress<Unit>) {
        // Loading state is not displayed on this screen
    }

    /**
     * Progress disables both buttons, the reminder row and, when the host is
     * MainParkingSessionActivity, the activity's close button, and swaps the end button's title
     * for the spinner. Any other result enables them all again.
     */
    private fun populateEndSessionProgress(progress: ResultWithProgress<CompositeActiveParkingSession>) {
        val isInProgress = progress is ResultWithProgress.Progress
        binding.extendSessionButton.isEnabled = !isInProgress
        binding.endSessionButton.isEnabled = !isInProgress
        binding.reminderRow.isEnabled = !isInProgress
        (requireActivity() as? MainParkingSessionActivity)?.disableCloseButton(disable = isInProgress)
        binding.progress.isVisible = isInProgress
        binding.endSessionButtonTitle.isVisible = !isInProgress
        // Error shows the retry dialog. Success always reaches showEndSessionWithSavings, because
        // only Progress sets isInProgress.
        when (progress) {
            is ResultWithProgress.Error -> {
                showEndSessionError()
                return
            }

            is ResultWithProgress.Progress -> Unit
            is ResultWithProgress.Success -> {
                if (!isInProgress) {
                    showEndSessionWithSavings(progress.payload)
                    return
                }
            }
        }
    }

    private fun showEndSessionWithSavings(payload: CompositeActiveParkingSession) {
        // The savings animation is used only when both the savings and the session total are above
        // zero, for example savings 1.50 and total 4.00. A zero in either goes straight to the
        // plain receipt. Both dialogs report back on LISTEN_KEY_SESSION_RECEIPT.
        if (payload.savingTotalAmount > 0.0 && payload.parkingSession.totalAmount > 0.0) {
            SessionReceiptSavingsAnimationDialogFragment.showIfNeeded(
                fragmentManager = childFragmentManager,
                compositeActiveParkingSession = payload,
                listenKey = LISTEN_KEY_SESSION_RECEIPT,
                lastActiveParkingSessionStorage = viewModel.lastActiveParkingSessionStorage,
            )
        } else {
            SessionReceiptDialogFragment.showIfNeeded(
                fragmentManager = childFragmentManager,
                compositeActiveParkingSession = payload,
                listenKey = LISTEN_KEY_SESSION_RECEIPT,
                lastActiveParkingSessionStorage = viewModel.lastActiveParkingSessionStorage,
            )
        }
    }

    /**
     * Runs after populateNotificationContainer in the state observer. When EV detail is present
     * and notifications are enabled, its status text replaces whatever that method wrote into
     * tvEvSessionStatus, so keep that call order.
     */
    private fun populateEvChargingDetail(
        state: ActiveParkingSessionViewModel.State
    ) = with(binding) {
        // The connector label follows whether the state has charging detail, but the socket value
        // keeps the visibility set by setupEvInfo.
        lblEvConnectorDisplayName.isVisible = state.evChargingSessionDetail != null
        if (state.evChargingSessionDetail == null) {
            return@with
        }

        val completed = state.evChargingSessionDetail!!.status == EvChargingSessionStatus.STOPPED
        // With notifications off, the status text stays as populateNotificationContainer set it,
        // which is the notifications-disabled message.
        if (state.notificationsEnabled) tvEvSessionStatus.text = when (completed) {
            true -> getString(
                R.string.parking_session_active_session_charging_ended_at,
                DateTimeFormatter.formatTimeThenDate(
                    dateTime = state.evChargingSessionDetail!!.chargeEndTime ?: DateTime.now()
                )
            )

            false -> getString(R.string.parking_session_active_session_charging_will_stop_message)
        }
        lblEvConnectorDisplayName.text = state.evChargingSessionDetail!!.evseId
        evConnectorDisplayNameValue.text = getString(
            R.string.parking_session_socket,
            state.evChargingSessionDetail!!.connectorId
        )
    }

    private fun setupEvInfo(binding: FragmentParkingSessionActiveBinding) {
        // Initial visibility comes from the argument's session. populateEvChargingDetail later
        // adjusts only the connector label.
        binding.lblEvConnectorDisplayName.isVisible = argument.activeSession.isEvChargingSession
        binding.evConnectorDisplayNameValue.isVisible = argument.activeSession.isEvChargingSession
    }

    /**
     * Try again retries through LISTEN_KEY_END_SESSION_ERROR. The cancel button produces a result
     * that the listener ignores.
     */
    private fun showEndSessionError() {
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_end_error_title),
                body = getString(R.string.parking_session_end_error_message),
                primaryButtonText = getString(R.string.try_again),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_END_SESSION_ERROR
            )

        )
    }

    /**
     * The primary button uses a red background drawable, and only its PrimaryClicked result ends
     * the session.
     */
    private fun showEndSessionConfirmation() {
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_end_session_confirmation_title),
                body = getString(R.string.parking_session_end_session_confirmation_message),
                primaryButtonText = getString(R.string.parking_session_end_session_btn),
                secondaryButtonText = getString(R.string.cancel),
                listenKey = LISTEN_KEY_END_SESSION_CONFIRMATION,
                primaryButtonBackgroundColorRes = R.drawable.bg_red_radius_8dp_ripple
            )
        )
    }

    /**
     * Has only a primary button, and its result is just logged.
     */
    private fun showExtendSessionUnavailable() {
        StandardDialogFragment.show(
            childFragmentManager,
            StandardDialogFragment.Configuration(
                DialogType.NONE,
                title = getString(R.string.parking_session_extend_session_unavailable_title),
                body = getString(R.string.parking_session_extend_session_unavailable_description),
                primaryButtonText = getString(R.string.understood),
                listenKey = LISTEN_KEY_EXTEND_SESSION_UNAVAILABLE_ERROR
            )
        )
    }

    /**
     * Evaluated once on first access and then cached, so it reflects whether the session was
     * barrier-less at that moment. If the session only becomes known later, the cached height does
     * not change.
     */
    override val defaultScreenHeight: Int by lazy {
        requireContext().dimenAsPx(
            if (!isBarrierLess()) {
                R.dimen.parking_session_screen_default_height
            } else {
                R.dimen.parking_session_screen_default_height_barrierless
            }
        )
    }
}

/*
 * Shows the parking session currently selected in the history view model and fills the address,
 * status, payment, vehicle, time and amount views again each time that selection changes. The one
 * action button sends a receipt by email, or opens the settle-balance activity when the session's
 * status maps to FAIL. A second view model reports the progress of sending the receipt and the
 * outstanding debt amount. Its Progress, Success and Error states disable the button, pass the
 * sent receipt on to the history view model, or re-enable the button. A help callback that holds
 * the shown session is registered in setupAddress and cleared in onDestroy.
 */
package com.jalvoria.mobile.appyparking.ui.account.parkingHistory.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.analytics.AnalyticsButtonNames
import com.jalvoria.mobile.appyparking.core.ui.BaseBindingFragment
import com.jalvoria.mobile.appyparking.core.util.CostFormatter
import com.jalvoria.mobile.appyparking.core.util.DateTimeFormatter
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.core.util.DurationFormatter
import com.jalvoria.mobile.appyparking.core.util.PaymentCardUtils
import com.jalvoria.mobile.appyparking.core.util.ResultWithProgress
import com.jalvoria.mobile.appyparking.core.util.SafeClickListener
import com.jalvoria.mobile.appyparking.core.util.disable
import com.jalvoria.mobile.appyparking.core.util.enable
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.FragmentParkingHistoryDetailsBinding
import com.jalvoria.mobile.appyparking.domain.model.ReportAnIssueEmail
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardMethod
import com.jalvoria.mobile.appyparking.domain.repository.configurations.ConfigurationRepository
import com.jalvoria.mobile.appyparking.ui.about.AboutUtils
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.CompositeParkingSession
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryClickHelpButtonInterface
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.ParkingHistoryViewModel
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.ParkingSessionUtils
import com.jalvoria.mobile.appyparking.ui.account.parkingHistory.list.SessionUiStatus
import com.jalvoria.mobile.appyparking.ui.account.vehicle.addVehicle.formatAsVRM
import com.jalvoria.mobile.appyparking.ui.parking.settleBalance.SettleBalanceActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ViewModelOwner
import timber.log.Timber

class ParkingHistoryDetailsFragment : BaseBindingFragment<FragmentParkingHistoryDetailsBinding>() {

    // Shared with the hosting activity so the list and details see the same selection
    private val historyViewModel: ParkingHistoryViewModel by userSessionScopedViewModel(
        owner = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    )

    /**
     * Supplies the send-receipt state and the debt amount, both observed in setupObservers, and
     * records the analytics events for this screen.
     */
    private val detailsViewModel: ParkingHistoryDetailsViewModel by userSessionScopedViewModel()

    /**
     * Reads the selection when the button is tapped, not when the view was bound. If nothing is
     * selected, only the analytics event fires and no receipt is requested. Its debounce is reset
     * on Error, so a retry tap is not swallowed.
     */
    private var sendToEmailClickListener = SafeClickListener {
        Timber.v("send to email button clicked")
        detailsViewModel.analyticsSendEmail()
        historyViewModel.selectedSessionLiveData.value?.let { session ->
            detailsViewModel.sendParkingSessionReceipt(session.parkingSession.parkingSessionId)
        }
    }

    private var settleBalanceClickListener = SafeClickListener {
        Timber.v("settle balance button clicked")
        startSettleBalanceFlow()
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. Only RESULT_OK tells the history view model the balance was
     * settled. A cancelled or other result leaves the list and selection untouched.
     */
    private val settleBalanceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                historyViewModel.onBalanceSettled()
            }
        }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentParkingHistoryDetailsBinding =
        FragmentParkingHistoryDetailsBinding.inflate(inflater, container, false)

    override fun onBindingCreated(
        binding: FragmentParkingHistoryDetailsBinding,
        savedInstanceState: Bundle?
    ) {
        setupObservers()
    }

    /**
     * Joins the parts with ", " and adds the post code only when it is non-null. For example,
     * street "High St", city "Leeds" and no post code give "High St, Leeds", and post code "LS1
     * 1AA" gives "High St, Leeds, LS1 1AA".
     */
    private fun setupAddress(item: CompositeParkingSession) {
        val address = buildString {
            append(item.parkingSession.street)
            append(ADDRESS_SEPARATOR)
            append(item.parkingSession.city)
            if (item.parkingSession.postCode != null) {
                append(ADDRESS_SEPARATOR)
                append(item.parkingSession.postCode)
            }
        }
        with(binding) {
            addressValue.text = address
            locationCodeValue.text = item.parkingSession.locationNumber
        }
        // A new callback is passed on each selection change, and it captures this item, so the
        // help button always reports the session that is currently shown.
        historyViewModel.showHelpParkingSessionButton(object : ParkingHistoryClickHelpButtonInterface {
            override fun onHelpButtonClick() {
                openReportAnIssueRequestEmail(item)
                detailsViewModel.analyticsHandleClickOnHelpButton()
            }
        })
    }

    /**
     * The title text comes from the status spec. Sessions that map to FAIL keep whatever compound
     * drawable the layout sets, and every other status has its drawables removed.
     */
    private fun setupStatus(item: CompositeParkingSession) {
        val sessionStatusSpec = ParkingSessionUtils.mapToParkingSessionStatusSpec(item.sessionOrderStatus)
        binding.title.setText(sessionStatusSpec.textResId)

        val sessionStatus = ParkingSessionUtils.mapToSessionUiStatus(item.sessionOrderStatus)
        when (sessionStatus) {
            SessionUiStatus.FAIL -> Unit
            else -> {
                binding.title.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Order matters here: the session's own last four digits and digital-wallet icon are set
     * first, then overwritten by the attached card method when one is present.
     */
    private fun setupPayment(item: CompositeParkingSession) {
        binding.paymentCardValue.text =
            PaymentCardUtils.formatLastDigits(item.parkingSession.getPayLast4Digits())

        val digitalWalletType = item.parkingSession.paymentMethodDigitalWalletType
        binding.paymentCardIcon.setImageResource(
            PaymentCardMethod.drawableIdFromDigitalType(digitalWalletType)
        )

        item.paymentCardMethod?.let { cardMethod ->
            binding.paymentCardIcon.setImageResource(cardMethod.cardOrDigitalCard.toDrawableId())
            binding.paymentCardValue.text = PaymentCardUtils.formatLastDigits(cardMethod)
        }
    }

    private fun setupVehicle(item: CompositeParkingSession) {
        binding.vehicleValue.text =
            item.parkingSession.vehicleRegistrationMark.formatAsVRM()
    }

    /**
     * End time and duration are written only when the session has an end time. The duration is
     * measured from the start to that end time.
     */
    private fun setupTime(item: CompositeParkingSession) {
        val startTimeRaw = item.parkingSession.startTime
        binding.startTimeValue.text = DateTimeFormatter.formatTimeThenFullDate(startTimeRaw)
        item.parkingSession.endTime?.let { endTimeRaw ->
            binding.endTimeValue.text = DateTimeFormatter.formatTimeThenFullDate(endTimeRaw)
            binding.durationValue.text =
                DurationFormatter.formatShort(Duration.create(startTimeRaw, endTimeRaw), requireContext())
        }
    }

    /**
     * All three amounts are converted to Float and formatted as GBP, the same formatting
     * setupOutstandingAmount applies to the debt.
     */
    private fun setupAmounts(item: CompositeParkingSession) {
        binding.parkingFeeValue.text = CostFormatter.format(
            item.parkingSession.parkingAmount.toFloat(),
            "GBP"
        )
        binding.convenienceFeeValue.text = CostFormatter.format(
            item.parkingSession.convenienceAmount.toFloat(),
            "GBP"
        )
        binding.totalPriceValue.text = CostFormatter.format(
            item.parkingSession.totalAmount.toFloat(),
            "GBP"
        )
    }

    /**
     * FAIL shows the settle-balance label, hides the button image and routes taps to the settle
     * flow. Any other status shows the send-to-email label and image. The button is disabled only
     * for PROGRESS, so a PROGRESS session shows the email label but cannot be tapped.
     */
    private fun setupButton(item: CompositeParkingSession) {
        val sessionStatus = ParkingSessionUtils.mapToSessionUiStatus(item.sessionOrderStatus)
        if (sessionStatus == SessionUiStatus.FAIL) {
            binding.actionBtnText.text = getString(R.string.parking_history_settle_balance_label)
            binding.actionBtn.setOnClickListener(settleBalanceClickListener)
        } else {
            binding.actionBtnText.text = getString(R.string.parking_history_send_to_email_label)
            binding.actionBtn.setOnClickListener(sendToEmailClickListener)
        }
        binding.actionBtnImage.isVisible = sessionStatus != SessionUiStatus.FAIL
        binding.actionBtn.isEnabled = (sessionStatus != SessionUiStatus.PROGRESS)
    }

    /**
     * Only the container's visibility depends on the session. Its amount text arrives separately
     * through debtAmountLiveData.
     */
    private fun setupOutstandingAmountVisibility(item: CompositeParkingSession) {
        binding.totalOutStandingContainer.isVisible =
            ParkingSessionUtils.mapToSessionUiStatus(item.sessionOrderStatus) == SessionUiStatus.FAIL
    }

    /**
     * The selection observer and the send-state observer both change actionBtn's enabled state,
     * and whichever fires last wins. For example, a new selection after an Error re-applies the
     * status-based rule in setupButton.
     */
    private fun setupObservers() {
        historyViewModel.selectedSessionLiveData.observe(this) { item ->
            setupAddress(item)
            setupStatus(item)
            setupPayment(item)
            setupVehicle(item)
            setupTime(item)
            setupAmounts(item)
            setupButton(item)
            setupOutstandingAmountVisibility(item)
        }
        detailsViewModel.debtAmountLiveData.observe(this) { amount ->
            setupOutstandingAmount(amount)
        }
        detailsViewModel.stateLiveData.observe(this) { state ->
            when (state) {
                is ResultWithProgress.Progress -> {
                    binding.actionBtn.disable()
                }
                is ResultWithProgress.Success -> {
                    // The button is not re-enabled here; it stays disabled from Progress until the
                    // history view model reacts or the selection is bound again.
                    historyViewModel.onEmailSent()
                }
                is ResultWithProgress.Error -> {
                    // Re-enables the button and clears the listener's debounce so the user can try
                    // sending again straight away.
                    binding.actionBtn.enable()
                    sendToEmailClickListener.resetDebounce()
                }
            }
        }
    }

    /**
     * Each tap creates its own CompositeDisposable, which is handed to disposeOnPause. The
     * recipient comes from the configuration's payment-issue email setting, or falls back to the
     * default report-an-issue address when that setting is null. The user and parking session ids
     * are passed so the message identifies the session.
     */
    private fun openReportAnIssueRequestEmail(session: CompositeParkingSession) {
        val disposable = CompositeDisposable()
        AboutUtils.openEmailClientForSuggestion(
            requireContext(),
            disposable,
            AnalyticsButtonNames.Activated.getKoin().get<ConfigurationRepository>(),
            { configuration ->
                configuration.emailSettings?.paymentIssue ?: ReportAnIssueEmail.DEFAULT_REPORT_AN_ISSUE_REQUEST
            },
            null,
            emptyList(),
            null,
            userId = session.parkingSession.userId,
            parkingSessionId = session.parkingSession.parkingSessionId,
        )
        disposeOnPause(disposable)
    }

    /**
     * Converts the debt from Double to Float and formats it in GBP.
     */
    private fun setupOutstandingAmount(amount: Double) {
        binding.totalOutStandingValue.text = CostFormatter.format(amount.toFloat(), "GBP")
    }

    /**
     * Launches through settleBalanceLauncher, so the result is delivered to the callback
     * registered on that field.
     */
    private fun startSettleBalanceFlow() {
        val intent = Intent(context, SettleBalanceActivity::class.java)
        settleBalanceLauncher.launch(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list and details share historyViewModel, so the help callback, which holds this
        // fragment's session, is cleared when the details go away, and the selection is cleared
        // too unless the activity is only changing configuration.
        if (!requireActivity().isChangingConfigurations) {
            historyViewModel.onSessionUnselected()
        }
        historyViewModel.showHelpParkingSessionButton(null)
    }

    companion object {
        const val TAG = "ParkingHistoryDetailsFragment"
        private const val ADDRESS_SEPARATOR = ", "
    }
}
